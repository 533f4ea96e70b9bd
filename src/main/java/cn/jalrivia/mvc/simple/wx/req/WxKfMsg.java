/*
 * Holds a recipient, a message type and a news payload, filled through setters that return the
 * same object so calls can be chained, e.g. createDefault().setTouser(a).setMsgtype(b).build().
 */
package cn.jalrivia.mvc.simple.wx.req;

public class WxKfMsg{
 private String touser;

 private String msgtype;

 private WxKfMsgNews news;

 public WxKfMsg(){}

     public static WxKfMsg createDefault(){
         return  new WxKfMsg();
     }

/**
 * Returns a new instance with the current three fields; news is the same object reference, so
 * later changes to that news object show up through both instances.
 */
public WxKfMsg build(){
            return new WxKfMsg(touser,msgtype,news);    
           }

            private WxKfMsg(String touser,String msgtype,WxKfMsgNews news){
             this.touser=touser;
             this.msgtype=msgtype;
             this.news=news;
            }
  /**
   * Setters change this instance in place rather than a copy, so build() is what yields a separate
   * object.
   */
  public WxKfMsg setTouser(String touser){
                       this.touser=touser;
                          return  this;
                        }

                        public String getTouser(){
                            return  touser;
                        }
     public WxKfMsg setMsgtype(String msgtype){
                       this.msgtype=msgtype;
                          return  this;
                        }

                        public String getMsgtype(){
                            return  msgtype;
                        }
     public WxKfMsg setNews(WxKfMsgNews news){
                       this.news=news;
                          return  this;
                        }

                        public WxKfMsgNews getNews(){
                            return  news;
                        }
    }
