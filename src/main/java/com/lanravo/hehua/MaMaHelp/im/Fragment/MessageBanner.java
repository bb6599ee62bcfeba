package com.lanravo.hehua.MaMaHelp.im.Fragment;

import java.io.Serializable;

/**
 * A banner above the message sessions. DynamicMessageContentFragment only declares a list of
 * them; nothing fills or reads it.
 */
@SuppressWarnings("serial")
public class MessageBanner implements Serializable {
}
