/*
 * Builds a captcha image and its answer text with the Patchca library. Each getImg call rebuilds a
 * ConfigurableCaptchaService from scratch in _init, with dark gray text on a white background and
 * font sizes picked from a range. _setFilter then picks a distortion filter before the service is
 * asked for one captcha. The answer is kept in validcode, so it must be read after getImg and
 * reflects only the latest image of this instance.
 */
package cn.jalrivia.mvc.simple.library;

import cn.jalrivia.library.Log;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

import com.github.bingoohuang.patchca.background.SingleColorBackgroundFactory;
import com.github.bingoohuang.patchca.color.ColorFactory;
import com.github.bingoohuang.patchca.color.RandomColorFactory;
import com.github.bingoohuang.patchca.color.SingleColorFactory;
import com.github.bingoohuang.patchca.filter.predefined.CurvesRippleFilterFactory;
import com.github.bingoohuang.patchca.filter.predefined.DiffuseRippleFilterFactory;
import com.github.bingoohuang.patchca.filter.predefined.DoubleRippleFilterFactory;
import com.github.bingoohuang.patchca.filter.predefined.MarbleRippleFilterFactory;
import com.github.bingoohuang.patchca.filter.predefined.WobbleRippleFilterFactory;
import com.github.bingoohuang.patchca.font.RandomFontFactory;
import com.github.bingoohuang.patchca.service.Captcha;
import com.github.bingoohuang.patchca.custom.ConfigurableCaptchaService;
import com.github.bingoohuang.patchca.text.renderer.BestFitTextRenderer;
import com.github.bingoohuang.patchca.text.renderer.TextRenderer;
import com.github.bingoohuang.patchca.word.RandomWordFactory;

/**
 * 基于Patchca包的验证码
 */
public class PatchcaFactory {

    private ConfigurableCaptchaService cs;
    private ColorFactory colorFactory;
    private RandomFontFactory fontFactory;
    private RandomWordFactory wordFactory;
    private TextRenderer textRenderer;
    /**
     * Answer text of the most recent captcha; it is null until getImg runs.
     */
    private String validcode;

    /**
     * Once set, this flag is never cleared, so every later image of this instance uses the same
     * filter.
     */
    private boolean isDisabledRandomColor = false;

    /**
     * 禁用随机滤镜，固定使用WobbleRipple滤镜
     */
    public void disabledRandromColor() {
        this.isDisabledRandomColor = true;
    }

    public String getValidcode() {
        return validcode;
    }

    /**
     * Defaults are four characters on an 80 by 30 pixel image.
     */
    public BufferedImage getImg() {
        return getImg(4, 80, 30);
    }

    public BufferedImage getImg(int length) {
        return getImg(length, 80, 30);
    }

    /**
     * length is set as both the minimum and maximum word length, so the answer has exactly length
     * characters; width and height size the image in pixels.
     */
    public BufferedImage getImg(int length, int width, int height) {
        long cost = System.currentTimeMillis();
        _init(length, width, height);
        // The service generates the word and the image together. The challenge is stored before
        // the image is returned, so callers can compare the user's input against it.
        Captcha captcha = cs.getCaptcha();
        this.validcode = captcha.getChallenge();
        Log.info("PatchcaFactory::validcode generated");
        BufferedImage bufferedImage = captcha.getImage();
        Log.info("PatchcaFactory::spends: " + (System.currentTimeMillis() - cost) + "ms");
        return bufferedImage;
    }

    private void _init(int length, int width, int height) {

        cs = new ConfigurableCaptchaService();
        cs.setWidth(width);
        cs.setHeight(height);

        colorFactory = new RandomColorFactory();
        colorFactory = new SingleColorFactory(Color.DARK_GRAY);
        cs.setColorFactory(colorFactory);

        fontFactory = new RandomFontFactory();
        // Font sizes range from 25 to 32 for each captcha.
        fontFactory.setMaxSize(32);
        fontFactory.setMinSize(25);
        cs.setFontFactory(fontFactory);

        wordFactory = new RandomWordFactory();
        // Answer characters are drawn only from this fixed set of digits, so every answer is
        // numeric.
        wordFactory.setCharacters("1235808080551122");
        wordFactory.setMaxLength(length);
        wordFactory.setMinLength(length);
        cs.setWordFactory(wordFactory);

        textRenderer = new BestFitTextRenderer();
        textRenderer.setBottomMargin(3);
        textRenderer.setTopMargin(3);
        cs.setTextRenderer(textRenderer);
        cs.setBackgroundFactory(new SingleColorBackgroundFactory(Color.WHITE));
        _setFilter();
    }

    private void _setFilter() {
        Random rd = new Random();
        // r is 0 to 5. Values 0 to 4 map to the five filters below, while 5 matches no case, so no
        // filter factory is set here for that image.
        int r = rd.nextInt(6);
        Log.info("PatchcaFactory::random: " + r);
        // This check comes after the draw, so the random number is still logged even when the
        // wobble filter is forced.
        if (isDisabledRandomColor) {
            r = 1;
        }
        switch (r) {
            case 0:
                cs.setFilterFactory(new DiffuseRippleFilterFactory());
                break;
            case 1:
                cs.setFilterFactory(new WobbleRippleFilterFactory());
                break;
            case 2:
                cs.setFilterFactory(new DoubleRippleFilterFactory());
                break;
            case 3:
                cs.setFilterFactory(new MarbleRippleFilterFactory());
                break;
            case 4:
                // Only the curves filter is given a color: its curves are drawn in red.
                cs.setFilterFactory(new CurvesRippleFilterFactory(new SingleColorFactory(Color.RED)));
                break;
        }
    }

    /**
     * Writes a six-character sample captcha to a PNG file for a manual look.
     */
    public static void main(String[] args) {
        PatchcaFactory pf = new PatchcaFactory();
        try {
            ImageIO.write(pf.getImg(6), "png", new File("e:/test.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
