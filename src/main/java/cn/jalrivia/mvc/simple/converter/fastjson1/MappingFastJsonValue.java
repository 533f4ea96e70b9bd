package cn.jalrivia.mvc.simple.converter.fastjson1;

/**
 * A value to be written as JSON, with an optional JSONP function name.
 */
public class MappingFastJsonValue {

    private Object value;
    private String jsonpFunction;

    /**
     * jsonpFunction stays null until set.
     */
    public MappingFastJsonValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String getJsonpFunction() {
        return jsonpFunction;
    }

    public void setJsonpFunction(String jsonpFunction) {
        this.jsonpFunction = jsonpFunction;
    }
}
