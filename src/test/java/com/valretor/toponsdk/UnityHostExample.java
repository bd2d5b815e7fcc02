/*
 * Plays a call script against a real ToponMainActivity. Each line is matched by name to a method
 * declared on the activity, and its arguments are filled by parameter type in order. After each
 * call the main looper is idled, then the return value, the callback answer, the server's new
 * lines, new Unity messages and any started activities are printed. The server and the activity
 * stay alive across all lines, so earlier calls shape later ones.
 */
package com.valretor.toponsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Unity engine's part, run by hand (README): starts the game server stand-in, launches
 * ToponMainActivity as Android does, then makes the game's calls from the file named by -Dcalls,
 * one a line: the method, then its arguments, separated by "|". A HashMap argument is written
 * k=v&k=v; a callback argument is filled in and prints what comes back. "noFill|pangle|true"
 * (or gdt, kuaishou) makes that network's loads fail.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Index of the next "Unity" log entry to print; the captured log only grows, so this keeps
     * each message from printing twice.
     */
    private int unitySeen;

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("meidan_game", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:" + server.port() + "/api/v1/").commit();
        ToponMainActivity activity = Robolectric.buildActivity(ToponMainActivity.class).setup().get();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // String.split takes a regular expression, so "|" must be escaped.
            String[] words = line.split("\\|");
            // A "noFill" line only flips a switch and calls nothing on the activity.
            if (words[0].equals("noFill")) {
                setNoFill(words[1], Boolean.parseBoolean(words[2]));
                continue;
            }
            CallbackResult callback = null;
            // If the name is overloaded, the first match in getDeclaredMethods order is used, and
            // that order is not specified.
            Method method = findMethod(words[0]);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            // i walks the parameters and next walks the words; a callback parameter takes no word.
            // For example, "marsHttpPost|userlogin|code=1" gives "userlogin", the map {code=1} and
            // a new CallbackResult.
            for (int i = 0, next = 1; i < types.length; i++) {
                if (types[i] == HttpCallBackInterface.class) {
                    args[i] = callback = new CallbackResult();
                } else if (types[i] == HashMap.class) {
                    args[i] = parseMap(words[next++]);
                } else {
                    args[i] = words[next++];
                }
            }
            Object result = method.invoke(activity, args);
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
            if (callback != null) {
                // Blocks for up to ten seconds for the HTTP answer.
                System.out.println("callback: " + callback.await());
            }
            // Each poll waits up to 500 ms, so the loop ends after half a second with no new line.
            while (server.lines.poll(500, TimeUnit.MILLISECONDS) != null) {
                // the game server prints its own lines; wait until it is quiet
            }
            printUnityMessages();
            // Empties the queue of started intents, so each one is printed once.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.getComponent().getClassName() + " " + started.getExtras());
            }
        }
        server.stop();
    }

    private static Method findMethod(String name) {
        for (Method method : ToponMainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new IllegalArgumentException("ToponMainActivity has no method " + name);
    }

    private static HashMap<String, String> parseMap(String text) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            // A limit of 2 keeps later "=" signs in the value: "a=b=c" gives a → "b=c", and a pair
            // with no "=" gets "".
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return map;
    }

    /**
     * These names follow the SDKs; the reports use "csj", "gdt" and "kuaishou". An unknown name
     * throws and stops the run.
     */
    private static void setNoFill(String network, boolean noFill) {
        switch (network) {
            case "pangle": TTAdSdk.noFill = noFill; break;
            case "gdt": RewardVideoAD.noFill = noFill; break;
            case "kuaishou": KsAdSDK.noFill = noFill; break;
            default: throw new IllegalArgumentException("unknown network " + network);
        }
    }

    private void printUnityMessages() {
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        // unitySeen advances past each printed entry, so the next call starts where this one
        // stopped.
        for (; unitySeen < messages.size(); unitySeen++) {
            System.out.println("unity: " + messages.get(unitySeen).msg);
        }
    }
}
