// Stand-in for JPush's JPushMessage (cn.jiguang.sdk:jpush), not served: the result of an alias or tag operation.
package cn.jpush.android.api;

import java.util.Set;

/**
 * Unlike JPush's class, this one has no getAlias or getTags to read these fields.
 */
public class JPushMessage {
    private final int sequence;
    private final String alias;
    private final Set<String> tags;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, Set<String> tags, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.tags = tags;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 means the operation succeeded. */
    public int getErrorCode() {
        return errorCode;
    }
}
