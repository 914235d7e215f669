/*
 * Package-private data holder: group starts false, HIDE starts true, and settingsGroup starts as
 * an empty raw HashMap.
 */
package Setting;

import java.util.HashMap;

public class Settings {

    String name;
    String child;
    boolean group = false;
    boolean HIDE=true;
    HashMap settingsGroup=new HashMap();
}
