package cn.jalrivia.mvc.api.data.res;

import java.util.List;

/**
 * Response data carrying a list besides the serial and token.
 */
public class BaseResDatas extends BaseRes {

    private List<?> datas;

    public BaseResDatas(List<?> datas) {
        // Serial and token start null until set through the BaseRes setters.
        super(null, null);
        this.datas = datas;
    }

    public List<?> getDatas() {
        return datas;
    }
}
