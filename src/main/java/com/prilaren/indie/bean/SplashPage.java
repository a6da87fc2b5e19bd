package com.prilaren.indie.bean;

/**
 * One page of the first-run intro: a video from the splash assets, its text and its button label.
 */
public class SplashPage {

    private String asset;

    public String text;

    public String buttonText;

    public SplashPage(String asset, String text, String buttonText) {
        this.asset = asset;
        this.text = text;
        this.buttonText = buttonText;
    }

    /**
     * The intro videos sit next to the logo video in the assets' splash folder.
     */
    public String getAssetsPath() {
        return "splash/" + asset;
    }
}
