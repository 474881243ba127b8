/*
 * Selects ImageLoader's fetch strategy: a synchronous download, an AsyncTask without a view
 * placeholder, or an AsyncTask with one.
 */
package cn.ixtatia.vcard.util;

public enum LoadMode
{
    NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT
}
