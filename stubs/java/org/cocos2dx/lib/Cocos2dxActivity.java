// Stand-in for the cocos2d-x engine's activity: loads the game's native stand-in library
// (stubs/native/game.c) and makes the GL view the game draws into.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    static {
        System.loadLibrary("game");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }

    /** The engine hears the activity results that the game's activity does not claim. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("cocos2dx", "onActivityResult " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
