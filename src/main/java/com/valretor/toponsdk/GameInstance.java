/*
 * Process-wide holder for session state (current user, app version, device id and a config string)
 * that ToponMainActivity fills and ToponAboutActivity and the HTTP layer read.
 */
package com.valretor.toponsdk;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

public class GameInstance {

    // 单例实例
    private static GameInstance instance;

    public static final int REQUEST_CODE_PERMISSIONS = 100;
    // 私有构造函数，防止外部实例化
    private GameInstance() {}

    // 获取单例实例的方法
    public static GameInstance getInstance() {
        // The outer check avoids the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (GameInstance.class) {
                if (instance == null) {
                    instance = new GameInstance();
                }
            }
        }
        return instance;
    }

    public UserWithTokenModel currentUser;

    public String appVersion;

    public String uniqueId;

    /**
     * Starts as an empty string, so ToponMainActivity.appConfig returns a non-null value until
     * something assigns it.
     */
    public String appConfig = "";

    /**
     * Builds a new list on each call, holding only ACCESS_NETWORK_STATE.
     */
    public List<String> permissionsList(){
        List<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);

        return permissions;
    }
  }
