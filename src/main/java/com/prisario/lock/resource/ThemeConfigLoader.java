/*
 * Parses the theme config XML into separate number and pattern lists of ResourceEntity. The
 * downloaded RESOURCE_DIR copy is used when it exists, and the bundled asset otherwise. The
 * instance fields act as running slots during parsing: start tags overwrite them, and every
 * closing item tag copies them into a new entity. loadIfEmpty and reload run the parse on
 * BackgroundExecutor, then post a LockConfigListener event so listeners know both lists were
 * replaced.
 */
package com.prisario.lock.resource;

import android.app.Application;
import android.text.TextUtils;
import android.util.Xml;

import gallery.holder.MainThreadDispatcher;
import app.executor.BackgroundExecutor;
import com.prisario.lock.base.LockConfigListener;
import com.prisario.lock.model.ResourceEntity;
import com.util.library.ActivityStack;
import com.util.library.CollectionUtils;
import com.util.library.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 主题配置加载器
 * 从 XML 中读取主题列表，并通过事件通知加载完成
 */
public class ThemeConfigLoader {
    /**
     * Volatile and replaced whole at the end of loadConfig, so readers always get a complete list
     * from one run.
     */
    private volatile List<ResourceEntity> numberItems = new ArrayList<>();
    private volatile List<ResourceEntity> patternItems = new ArrayList<>();
    /**
     * These fields hold the parser's current values. They are not reset between items, so an item
     * without its own tag inherits the previous item's value.
     */
    private String itemName;
    private String wallpaperTheme;
    private String statusColor;
    private String textColor;
    private String indicatorColor;
    private String lineColor;
    private String typeName;
    private String passwordType;
    private String shape;
    private String clickEffect;
    private String thumbFormat;
    private String indicatorFormat;
    private String contentFormat;
    private String wallpaperFormat;
    private static volatile ThemeConfigLoader instance;

    private ThemeConfigLoader() {
    }

    public static ThemeConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ThemeConfigLoader.class) {
                if (instance == null) {
                    instance = new ThemeConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * A missing or empty attribute keeps the passed value. For example, an item without text_color
     * keeps the earlier item's colour, or "#FFFFFFFF" for the first item.
     */
    private String readAttribute(XmlPullParser parser, String defaultIfMissing, String attrName) {
        String attVal = parser.getAttributeValue(null, attrName);
        return !TextUtils.isEmpty(attVal) ? attVal : defaultIfMissing;
    }

    private Application getApplication() {
        return ActivityStack.getInstance().getApplication();
    }

    /**
     * 加载主题配置
     */
    private synchronized void loadConfig() {
        // Defaults are reset and new lists are started first so a reload never mixes in values
        // from the previous run.
        setDefaults();
        List<ResourceEntity> numbers = new ArrayList<>();
        List<ResourceEntity> patterns = new ArrayList<>();
        // The downloaded config takes priority over the bundled asset whenever the file exists.
        File configFile = new File(ResourceManager.RESOURCE_DIR + "config.xml");
        // Try-with-resources closes the stream on success and on failure.
        try (InputStream is = configFile.exists() ? new FileInputStream(configFile) : getApplication().getAssets().open("resource/" + "config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // These are the XmlPullParser constants: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
            // END_TAG.
            int eventType = parser.getEventType();
            while (true) {
                if (eventType == 1) {
                    break;
                }
                if (eventType != 2) {
                    // The closing item tag is where the current slot values become one entity, so
                    // an item's child tags must all come before it.
                    if (eventType == 3 && "item".equals(parser.getName())) {
                        ResourceEntity theme = new ResourceEntity();
                        theme.setName(itemName);
                        theme.setWallpaperColorDepth(wallpaperTheme);
                        theme.setStatusColor(statusColor);
                        theme.setTextColor(textColor);
                        theme.setIndicatorColor(indicatorColor);
                        theme.setLineColor(lineColor);
                        theme.setType(typeName);
                        theme.setStyle(passwordType);
                        theme.setShape(shape);
                        theme.setClick(clickEffect);
                        theme.setThumbFormat(thumbFormat);
                        theme.setIndicatorFormat(indicatorFormat);
                        theme.setContentFormat(contentFormat);
                        theme.setWallpaperFormat(wallpaperFormat);
                        // Only "number" and "pattern" styles are kept; items with any other style
                        // are dropped.
                        switch (passwordType) {
                            case "number":
                                numbers.add(theme);
                                break;
                            case "pattern":
                                patterns.add(theme);
                                break;
                        }
                    }
                } else {
                    String name = parser.getName();
                    int peek = -1;
                    // Each known tag name maps to a slot index. Unknown tags leave -1 and are
                    // skipped.
                    switch (name) {
                        case "item":
                            peek = 0;
                            break;
                        case "type":
                            peek = 1;
                            break;
                        case "style":
                            peek = 2;
                            break;
                        case "shape":
                            peek = 3;
                            break;
                        case "click":
                            peek = 4;
                            break;
                        case "thumb_format":
                            peek = 5;
                            break;
                        case "indicator_format":
                            peek = 6;
                            break;
                        case "content_format":
                            peek = 7;
                            break;
                        case "wallpaper_format":
                            peek = 8;
                            break;
                    }

                    switch (peek) {
                        case 0:
                            // Item attributes are read on the opening tag, before its child tags
                            // set the other slots.
                            itemName = readAttribute(parser, itemName, "name");
                            wallpaperTheme = this.readAttribute(parser, wallpaperTheme, "wallpaper_color_depth");
                            statusColor = readAttribute(parser, statusColor, "status_color");
                            textColor = readAttribute(parser, textColor, "text_color");
                            indicatorColor = readAttribute(parser, indicatorColor, "indicator_color");
                            lineColor = readAttribute(parser, lineColor, "line_color");
                            break;
                        case 1:
                            // nextText() returns the element's text and moves the parser to that
                            // element's end tag. The next() call below then continues after it.
                            typeName = parser.nextText();
                            break;
                        case 2:
                            passwordType = parser.nextText();
                            break;
                        case 3:
                            shape = parser.nextText();
                            break;
                        case 4:
                            clickEffect = parser.nextText();
                            break;
                        case 5:
                            thumbFormat = parser.nextText();
                            break;
                        case 6:
                            indicatorFormat = parser.nextText();
                            break;
                        case 7:
                            contentFormat = parser.nextText();
                            break;
                        case 8:
                            wallpaperFormat = parser.nextText();
                            break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // 读取或解析失败时忽略
        }
        // Runs even after an exception, so items parsed before a failure are published. If no
        // input opens at all, both lists become empty.
        numberItems = numbers;
        patternItems = patterns;
    }

    /**
     * 设置默认值
     */
    private void setDefaults() {
        // Starting values for the slots; any item that omits a field gets these, unless an earlier
        // item in the same run set it.
        itemName = "0001";
        wallpaperTheme = "dark";
        statusColor = "#FFFFFFFF";
        textColor = "#FFFFFFFF";
        indicatorColor = "#FFFFFFFF";
        lineColor = "#00000000";
        typeName = "net";
        passwordType = "number";
        shape = "normal";
        clickEffect = "background";
        thumbFormat = "png";
        indicatorFormat = "png";
        contentFormat = "png";
        wallpaperFormat = "webp";
    }

    /**
     * 获取数字密码列表
     */
    public List<ResourceEntity> getNumberItems() {
        // Returns the current list; a background loadConfig() replaces it with a newly filled one.
        return numberItems;
    }

    /**
     * 获取手势密码列表
     */
    public List<ResourceEntity> getPatternItems() {
        return patternItems;
    }

    /**
     * 如果列表为空，则在后台加载配置，并发送加载完成事件
     */
    public void loadIfEmpty() {
        // Skips loading only when both lists already hold items. If either one is empty, both are
        // reloaded.
        if (CollectionUtils.getSize(numberItems) > 0 && CollectionUtils.getSize(patternItems) > 0) {
            return;
        }
        // The parse runs off the caller's thread. loadConfig is synchronized, so overlapping loads
        // run one after another.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();
                // The completion event is posted only after loadConfig has replaced both lists.
                ThreadUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDispatcher.getInstance().post(new LockConfigListener());
                    }
                });
            }
        });
    }

    /**
     * 在后台加载主题配置，并发送加载完成事件
     */
    public void reload() {
        // Unlike loadIfEmpty, this always reparses, for example after a newer config.xml is placed
        // in RESOURCE_DIR.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadConfig();
                ThreadUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDispatcher.getInstance().post(new LockConfigListener());
                    }
                });
            }
        });
    }
}
