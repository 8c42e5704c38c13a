// Stand-in for the game engine's (Unity) player, not rebuilt: a plain view that shows what it is
// asked to load.
package com.unity3d.player;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    private static UnityPlayer current;
    private final TextView text;

    public UnityPlayer(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        current = this;
    }

    /** Shows the message on the current player, e.g. "LoadScene: WhackMole". */
    public static void UnitySendMessage(String obj, String method, String arg) {
        if (current != null) current.text.setText(method + ": " + arg);
    }

    public void quit() {
        if (current == this) current = null;
    }
}
