// Stand-in for the channel SDK's call parameters: a String-to-Object map.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
