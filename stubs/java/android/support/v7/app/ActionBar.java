/*
 * STAND-IN for appcompat-v7's ActionBar (not served by Maven Central): hands on to the
 * framework action bar of the window.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void hide() {
        bar.hide();
    }
}
