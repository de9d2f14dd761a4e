// Stand-in for the IM UI kit as this app changed it (com.hyphenate.easeui): the host Activity of the
// conversation list answers the business fields of a row (MainActivity implements it).
package com.hyphenate.easeui.interfaces;

public interface MyPublicInterface {
    /** Whether the group with this id is a blue-V group. */
    boolean getBlueV(String username);

    /** Whether this user is the customer service. */
    boolean getKefu(String username);

    /** The group picture of the group with this id, or "". */
    String getAvatar(String username);
}
