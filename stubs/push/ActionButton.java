/*
 * Stand-in for the OneSignal push SDK: a button of a received push.
 */
package push;

public class ActionButton {
    private final String text;

    public ActionButton(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
