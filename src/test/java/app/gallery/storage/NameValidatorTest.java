package app.gallery.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class NameValidatorTest {

    @Test
    public void plainFolderNamesPass() {
        assertNull(NameValidator.checkInvalidChars("Holiday 2024"));
        assertNull(NameValidator.checkInvalidChars("照片_new-1"));
    }

    @Test
    public void eachForbiddenCharacterIsRefusedWithTheDisplayList() {
        for (String name : new String[]{"a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a.b", "a<b", "a>b", "a|b",
                "[a", "a]", "?"}) {
            assertEquals(name, "[\\\"/|:*?.<>]", NameValidator.checkInvalidChars(name));
        }
    }
}
