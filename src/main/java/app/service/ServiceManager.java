/*
 * Holds the service modules named in the assets file project.json and passes each Activity
 * lifecycle and surface event on to them, in the order the file lists their class names. Every
 * dispatch method, attach included, iterates the services list, which is null until loadServices
 * runs. loadServices in turn needs the stored context to read the asset. attachSurface covers both
 * needs: it stores the context, loads the modules and then hands each one the GLSurfaceView.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.game.sdk.bridge.service.module.ServiceModule;

/**
 * 模块化管理器.
 */

public class ServiceManager {
    /**
     * Null until loadServices runs. Each load replaces it with a new list of new instances.
     */
    private List<ServiceModule> services;

    private static ServiceManager instance;
    private Context context = null;

    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    // 保存上下文并分发给各模块
    public void attach(Context context) {
        // Stored so that a later loadServices can read assets through it.
        this.context = context;
        for (ServiceModule service : services) {
            service.attach(context);
        }
    }

    // 按 project.json 中的 serviceClassPath 加载模块
    public void loadServices() {
        // Modules are added as they are created, so a failure part way keeps the ones before it.
        // For example, if the third class name cannot be found, the list holds the first two.
        List<ServiceModule> serviceList = new ArrayList<>();
        try {
            // 读取assets中的json文件
            String projectServices = readAsset(context, "project.json");

            // readAsset returns an empty string when reading fails, which makes this constructor
            // throw, and the catch below then leaves services as an empty list. A null context
            // makes getAssets throw inside readAsset, and that ends the same way.
            JSONObject projectJson = new JSONObject(projectServices);//Json的解析类对象
            JSONArray projectServicesArray = projectJson.getJSONArray("serviceClassPath");

            if (projectServicesArray == null){
                return;
            }

            String pathClass;
            ServiceModule service;
            for (int i = 0 ,j = projectServicesArray.length(); i<j; i++) {
                pathClass = projectServicesArray.getString(i);
                // Each named class needs an accessible no-argument constructor and must implement
                // ServiceModule. Otherwise the exception is caught, and loading stops at that
                // entry.
                service = (ServiceModule) Class.forName(pathClass).newInstance();
                serviceList.add(service);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        services = serviceList;
    }

    public void dispatchInit() {
        for (ServiceModule service : services) {
            service.init();
        }
    }

    public void dispatchStart() {
        for (ServiceModule service : services) {
            service.start();
        }
    }

    public void dispatchResume() {
        for (ServiceModule service : services) {
            service.resume();
        }
    }

    public void dispatchPause() {
        for (ServiceModule service : services) {
            service.pause();
        }
    }

    public void dispatchStop() {
        for (ServiceModule service : services) {
            service.stop();
        }
    }

    public void dispatchDestroy() {
        for (ServiceModule service : services) {
            service.destroy();
        }
    }

    public void dispatchRestart() {
        for (ServiceModule service : services) {
            service.restart();
        }
    }

    // 读取 assets 中的文本文件，失败时返回空串
    private String readAsset(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        String line;
        AssetManager assetManager = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the file's line breaks are dropped before
                // parsing.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            //清空
            sb.delete(0, sb.length());
        }
        // Callers get either the whole trimmed file or, after an IOException, an empty string,
        // never a partial read.
        return sb.toString().trim();
    }

    public void dispatchSaveState(Bundle bundle) {
        for (ServiceModule service : services) {
            service.saveState(bundle);
        }
    }

    // Surface 相关
    public void attachSurface(GLSurfaceView glSurfaceView, Context context) {
        this.context = context;
        // Every call rebuilds the module list from project.json. Modules that an earlier attach
        // handed a context to are replaced by fresh instances that have not received attach.
        loadServices();
        for (ServiceModule service : services) {
            service.attachSurface(glSurfaceView);
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ServiceModule service : services) {
            service.activityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchNewIntent(Intent intent) {
        for (ServiceModule service : services) {
            service.newIntent(intent);
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (ServiceModule service : services) {
            service.configurationChanged(newConfig);
        }
    }

    public void dispatchCreate(Bundle bundle) {
        for (ServiceModule service : services) {
            service.create(bundle);
        }
    }
}
