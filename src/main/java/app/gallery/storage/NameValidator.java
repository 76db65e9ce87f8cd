/*
 * Checks a name against the character class [ \ / : * ? " . < > | ]. On any hit it returns a fixed
 * display string of forbidden characters; otherwise it returns null.
 */
package app.gallery.storage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 名称验证工具类
 * 检查文件和文件夹名称是否包含非法字符
 */
public class NameValidator {
    
    /**
     * 检查名称是否包含非法字符
     * @param name 要检查的名称
     * @return 如果包含非法字符返回非法字符集合，否则返回null
     */
    public static String checkInvalidChars(String name) {
        String invalidChars = "[\\\"/|:*?.<>]";
        // The dot is in the class, so a name like "a.b" is rejected. A null name throws when the
        // matcher is created.
        Matcher matcher = Pattern.compile("[\\[\\\\/:*?\".<>|\\]]").matcher(name);
        if (matcher.matches() || matcher.find()) {
            return invalidChars;
        }
        return null;
    }
}
