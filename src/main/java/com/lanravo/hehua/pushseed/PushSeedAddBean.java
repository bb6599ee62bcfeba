/*
 * Serializable holder for a single selection flag, isselect.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

public class PushSeedAddBean implements Serializable
{
    public boolean isselect;
}
