package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

/**
 * Stand-in for the update plugin's UpdateParser (org.lzh.framework.updatepluginlib, not served by
 * any registry): the app's reading of the check URL's response body.
 */
public abstract class UpdateParser {

    public abstract Update parse(String httpResponse) throws Exception;
}
