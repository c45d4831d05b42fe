// Stand-in for the Unity engine's player view: a plain view in a solid colour that only records
// whether the engine would be running; no engine.
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class UnityPlayer extends View {

    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
    }

    /**
     * Only sets a flag here, unlike Unity's player, which resumes the running engine.
     */
    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void destroy() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
