// Stand-in for the Xiaomi MiPush SDK (not served by any registry): the result of a client command.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
    private final String command;

    public MiPushCommandMessage(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
