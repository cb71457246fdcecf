/*
 * A lazily created singleton that reads scene.json once into two maps keyed by id, one for configs
 * and one for tools. After the first call, getConfig and getTool only look up those maps.
 */
package com.pelrorex.baofeng.anims;

import com.google.gson.Gson;
import com.pelrorex.baofeng.emoticon.StockPaths;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;

/**
 * The scenes and tools of the interaction animations, read once from scene.json in the
 * downloaded stock resources ({"configs": [...], "tools": [...]}, paths local). Unknown ids give
 * null.
 */
public final class SceneRepository {

    private static SceneRepository instance;

    private final HashMap<Integer, SceneConfig> configs = new HashMap<>();
    private final HashMap<Integer, SceneTool> tools = new HashMap<>();

    private static final class SceneFile {
        List<SceneConfig> configs;
        List<SceneTool> tools;
    }

    /**
     * Synchronized so the file is read only once, even when several threads ask first.
     */
    public static synchronized SceneRepository getInstance() {
        if (instance == null) {
            instance = new SceneRepository();
            // The instance is stored before loading. A missing or unreadable file therefore leaves
            // it with empty maps for the life of the process, and no second read is made.
            instance.load(new File(StockPaths.getEmoticonDir(), "scene.json"));
        }
        return instance;
    }

    private void load(File file) {
        // A missing file is not an error: both maps just stay empty.
        if (!file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            // Gson fills SceneFile by its field names "configs" and "tools"; a missing list stays
            // null and is skipped below.
            SceneFile scenes = new Gson().fromJson(reader, SceneFile.class);
            if (scenes == null) {
                return;
            }
            if (scenes.configs != null) {
                for (SceneConfig config : scenes.configs) {
                    // A repeated id replaces the earlier entry, so the last one in the file wins.
                    configs.put(config.id, config);
                }
            }
            if (scenes.tools != null) {
                for (SceneTool tool : scenes.tools) {
                    tools.put(tool.id, tool);
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is logged, and whatever was already put into the maps
            // stays.
            LogUtils.e("SceneRepository", "read " + file, e);
        }
    }

    public SceneConfig getConfig(int id) {
        return configs.get(id);
    }

    public SceneTool getTool(int id) {
        return tools.get(id);
    }
}
