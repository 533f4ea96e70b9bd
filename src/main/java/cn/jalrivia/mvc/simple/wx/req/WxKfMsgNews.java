/*
 * Wraps a list of article entries, set through a chained setter, with a build() that copies the
 * field into a new instance.
 */
package cn.jalrivia.mvc.simple.wx.req;

import cn.jalrivia.helper.JavaMethodBuilderHelper;

import java.util.List;

public class WxKfMsgNews{
 private List<WxKfMsgNewsArticle> articles;

 public WxKfMsgNews(){}

     public static WxKfMsgNews createDefault(){
         return  new WxKfMsgNews();
     }

/**
 * The copy shares the same list, so adding articles to it afterwards changes what both instances
 * see.
 */
public WxKfMsgNews build(){
            return new WxKfMsgNews(articles);    
           }

            private WxKfMsgNews(List<WxKfMsgNewsArticle> articles){
             this.articles=articles;
            }
        /**
         * Standalone entry point that only hands this class to JavaMethodBuilderHelper.gen;
         * nothing else here calls it.
         */
        public static void main(String[] args) {
            JavaMethodBuilderHelper.gen(WxKfMsgNews.class);
        }
  public WxKfMsgNews setArticles(List<WxKfMsgNewsArticle> articles){
                       this.articles=articles;
                          return  this;
                        }

                        public List<WxKfMsgNewsArticle> getArticles(){
                            return  articles;
                        }
    }
