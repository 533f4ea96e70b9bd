/*
 * Holds an expiry in seconds, an action name and an action info that wraps a scene carrying a
 * numeric id, a string, or both. Callers set these through chained setters and call build() for a
 * copy. Code outside this class cannot name the private ActionInfo type, so the action info is
 * normally created through the setAction_info overloads that take scene values.
 */
package cn.jalrivia.mvc.simple.wx.req;

public class WxQrCodeReq{
 /**
  * An Integer, so it stays null when never set.
  */
 private Integer expire_seconds;

 private String action_name;

 private ActionInfo action_info;

 public WxQrCodeReq(){}

     public static WxQrCodeReq createDefault(){
         return  new WxQrCodeReq();
     }

public WxQrCodeReq build(){
            return new WxQrCodeReq(expire_seconds,action_name,action_info);    
           }

            private WxQrCodeReq(Integer expire_seconds,String action_name,ActionInfo action_info){
             this.expire_seconds=expire_seconds;
             this.action_name=action_name;
             this.action_info=action_info;
            }
  public WxQrCodeReq setExpire_seconds(Integer expire_seconds){
                       this.expire_seconds=expire_seconds;
                          return  this;
                        }

                        public Integer getExpire_seconds(){
                            return  expire_seconds;
                        }
     public WxQrCodeReq setAction_name(String action_name){
                       this.action_name=action_name;
                          return  this;
                        }

                        public String getAction_name(){
                            return  action_name;
                        }
     /**
      * Passing a literal null to setAction_info does not compile, since the ActionInfo, Integer
      * and String overloads all match it equally.
      */
     public WxQrCodeReq setAction_info(ActionInfo action_info){
                       this.action_info=action_info;
                          return  this;
                        }

                        public ActionInfo getAction_info(){
                            return  action_info;
                        }
/**
 * Each overload replaces the whole action info: setAction_info(42) then setAction_info("abc")
 * leaves scene_id null and scene_str "abc".
 */
public WxQrCodeReq setAction_info(Integer scene_id) {
        action_info = new ActionInfo(scene_id);
        return this;
    }
    public WxQrCodeReq setAction_info(String scene_str) {
        action_info = new ActionInfo(scene_str);
        return this;
    }
    public WxQrCodeReq setAction_info(Integer scene_id,String scene_str) {
        action_info = new ActionInfo(scene_id,scene_str);
        return this;
    }
    /**
     * A non-static inner class, so each instance is tied to the WxQrCodeReq that created it;
     * build() passes the same reference on to the copy.
     */
    private class ActionInfo {


        private ActionInfoScene scene;

        public ActionInfo(Integer scene_id) {
            scene=new ActionInfoScene(scene_id);
        }

        public ActionInfo(String scene_str) {
            scene=new ActionInfoScene(scene_str);
        }

        public ActionInfo(Integer scene_id, String scene_str) {
            scene=new ActionInfoScene(scene_id,scene_str);
        }

        public ActionInfoScene getScene() {
            return scene;
        }

    }
    /**
     * The single-value constructors leave the other field null, so setAction_info(42) gives
     * scene_id 42 and scene_str null.
     */
    private class ActionInfoScene {
        private Integer scene_id;
        private String scene_str;

        public ActionInfoScene(Integer scene_id) {
            this.scene_id = scene_id;
        }

        public ActionInfoScene(String scene_str) {
            this.scene_str = scene_str;
        }

        public ActionInfoScene(Integer scene_id,String scene_str) {
            this.scene_id = scene_id;
            this.scene_str = scene_str;
        }

        public Integer getScene_id() {
            return scene_id;
        }

        public String getScene_str() {
            return scene_str;
        }

    }
    }
