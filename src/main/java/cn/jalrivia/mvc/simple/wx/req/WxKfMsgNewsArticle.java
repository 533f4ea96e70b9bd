/*
 * Describes one article with a title, a description, a link and a picture link. All are plain
 * strings that start as null and are filled through setters returning this, so a caller can chain
 * them before calling build().
 */
package cn.jalrivia.mvc.simple.wx.req;

public class WxKfMsgNewsArticle{
 private String title;

 private String description;

 private String url;

 private String picurl;

 public WxKfMsgNewsArticle(){}

     /**
      * Same result as the public no-argument constructor: an article with every field null.
      */
     public static WxKfMsgNewsArticle createDefault(){
         return  new WxKfMsgNewsArticle();
     }

/**
 * Copies all four fields into a fresh object; strings are immutable, so the copy does not change
 * when this one is edited later, and fields never set stay null in it.
 */
public WxKfMsgNewsArticle build(){
            return new WxKfMsgNewsArticle(title,description,url,picurl);    
           }

            private WxKfMsgNewsArticle(String title,String description,String url,String picurl){
             this.title=title;
             this.description=description;
             this.url=url;
             this.picurl=picurl;
            }
  /**
   * No check happens here: null, empty or any other string is stored as given.
   */
  public WxKfMsgNewsArticle setTitle(String title){
                       this.title=title;
                          return  this;
                        }

                        public String getTitle(){
                            return  title;
                        }
     public WxKfMsgNewsArticle setDescription(String description){
                       this.description=description;
                          return  this;
                        }

                        public String getDescription(){
                            return  description;
                        }
     public WxKfMsgNewsArticle setUrl(String url){
                       this.url=url;
                          return  this;
                        }

                        public String getUrl(){
                            return  url;
                        }
     public WxKfMsgNewsArticle setPicurl(String picurl){
                       this.picurl=picurl;
                          return  this;
                        }

                        public String getPicurl(){
                            return  picurl;
                        }
    }
