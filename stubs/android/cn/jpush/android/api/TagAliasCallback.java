// Stand-in for the JPush push service: the answer to setting the alias and tags of this device.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
