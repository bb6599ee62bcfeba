/*
 * Serializable product record passed in intent extras; type 0 marks goods rows, 1 the add row.
 */
package com.lanravo.hehua.pushseed;

import java.io.Serializable;

public class AddOtherGroupInfoBean extends PushSeedAddBean implements Serializable{
    public String id;
    public String title;
    public String img_url;
    public String price;
    public String url;
    public String code;
    public int type=0;

}
