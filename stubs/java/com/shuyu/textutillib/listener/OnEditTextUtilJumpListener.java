package com.shuyu.textutillib.listener;

/**
 * Stand-in for textutillib's OnEditTextUtilJumpListener (com.shuyu.textutillib, not served by any
 * registry): told when the user types "@" (to pick a user) or "#" (to pick a topic).
 */
public interface OnEditTextUtilJumpListener {

    void notifyAt();

    void notifyTopic();
}
