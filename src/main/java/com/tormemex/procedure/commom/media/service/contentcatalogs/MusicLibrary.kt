/*
 * Keeps an in-memory catalog of playable items keyed by media ID, spread over three collections: a
 * metadata list, an album-art resource map and a playback URL map. createMediaMetadataCompat fills
 * all three, then starts a background lookup that may swap the URL for a local copy, so a URL read
 * soon after registration can still be the original one. mediaItems feeds browsing with the stored
 * metadata, getMetadata rebuilds one item with its bitmap and a measured duration, and getMusicUrl
 * resolves the address to play. clearAll empties all three collections together.
 */
package com.tormemex.procedure.commom.media.service.contentcatalogs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import com.tormemex.procedure.MyApp
import com.tormemex.procedure.R
import com.tormemex.procedure.commom.media.client.MediaBrowserHelper
import com.tormemex.procedure.commom.utils.Background
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

object MusicLibrary {
    /**
     * Items are appended, so registering one ID twice leaves two entries here, and lookups by ID
     * return the first of them.
     */
    private val music: MutableList<Pair<String, MediaMetadataCompat>> = ArrayList()
    private val albumRes: MutableMap<String, Int> = HashMap()
    private val musicUrls: MutableMap<String, String?> = HashMap()
    val root: String
        get() = "root"

    /**
     * Builds a fresh list on every read and marks every item as playable.
     */
    val mediaItems: List<MediaBrowserCompat.MediaItem>
        get() {
            val result: MutableList<MediaBrowserCompat.MediaItem> = ArrayList()
            for (item in music) {
                result.add(MediaBrowserCompat.MediaItem(item.second.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE))
            }
            return result
        }

    private fun getAlbumArtUri(albumArtResName: String): String {
        return ("android.resource://com.tormemex.procedure/drawable/" + albumArtResName)
    }
    fun hasMedia(mediaId: String) = musicUrls.containsKey(mediaId)

    /**
     * A stored value containing "http" is returned as is. Otherwise it is treated as a file path
     * and returned only if that file exists; if not, null is returned and
     * MediaBrowserHelper.refresh is called. An ID that was never registered also gives null,
     * without the refresh.
     */
    fun getMusicUrl(mediaId:String):String?{
        var url: String? = null
        if(musicUrls.containsKey(mediaId)){
            if(musicUrls[mediaId]!=null&& musicUrls[mediaId]!!.contains("http")){
                url = musicUrls[mediaId]
            }else if(File(musicUrls[mediaId]).exists()){
                url = musicUrls[mediaId]
                //默认播放下载后的地址，一旦发现下载地址不存在，重新赋值
            }else{
                MediaBrowserHelper.refresh(MyApp.instance, true)
            }
        }
        return url
    }

    private fun getAlbumRes(mediaId: String?): Int {
        return if (albumRes.containsKey(mediaId)) {
            albumRes[mediaId] ?: 0
        } else 0
    }

    fun getAlbumBitmap(context: Context, mediaId: String?): Bitmap {
        return BitmapFactory.decodeResource(context.resources, getAlbumRes(mediaId))
    }

    fun getMetadata(context: Context, mediaId: String?): MediaMetadataCompat {
        val metadataWithoutBitmap = music.find { it.first == mediaId }?.second
        val albumArtBitmap = getAlbumBitmap(context, mediaId)

        // Since MediaMetadataCompat is immutable, we need to create a copy to set the album art.
        // We don't set it initially on all items so that they don't take unnecessary memory.
        val builder = MediaMetadataCompat.Builder()
        // Only these five string keys are carried over from the stored metadata; the stored
        // duration is replaced below by one measured from the media itself.
        arrayOf(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            MediaMetadataCompat.METADATA_KEY_GENRE,
            MediaMetadataCompat.METADATA_KEY_TITLE
        ).let { strings ->
            strings.forEach { key ->
                builder.putString(key, metadataWithoutBitmap?.getString(key))
            }
        }
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION, getDuration(musicUrls.get(metadataWithoutBitmap?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))!!).toLong()
        )
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArtBitmap)
        return builder.build()
    }

    /**
     * Prepares a throwaway player synchronously to read the duration in milliseconds; an
     * IOException from setDataSource or prepare yields 0.
     */
    private fun getDuration(path:String):Int{
        var player:MediaPlayer = MediaPlayer()
        var duration: Int = try {
            player.setDataSource(path)
            player.prepare()
            player.duration
        }catch (e:IOException){
            e.printStackTrace()
            // An unprepared player can't be stopped, only released.
            player.release()
            return 0
        }
        player.stop()
        player.release()
        return duration
    }

    fun clearAll(){
        music.clear()
        albumRes.clear()
        musicUrls.clear()
    }

    fun createMediaMetadataCompat(
        mediaId: String,
        mediaUrl: String,
        mediaCover: String,
        title: String
    ) {
        music.add(
            mediaId to MediaMetadataCompat.Builder()
                .putString(
                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                    mediaId
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_ALBUM,
                    ""
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_ARTIST,
                    ""
                )
                .putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    TimeUnit.MILLISECONDS.convert(0, TimeUnit.SECONDS)
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_GENRE,
                    ""
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                    getAlbumArtUri("")
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    mediaCover
                )
                .putString(
                    MediaMetadataCompat.METADATA_KEY_TITLE,
                    title
                ).build()
        )
        albumRes.put(mediaId, R.mipmap.album)
        musicUrls.put(mediaId, mediaUrl)
        // The lookup runs asynchronously. The local path replaces the URL only when the first
        // result's network URL equals mediaUrl; otherwise mediaUrl is written back.
        GlobalScope.launch(Background) {
            var urls = MyApp.instance.dataRepository.findLessonResourcesListByIds(MediaBrowserHelper.getCourseId(), mediaId)
            if(urls.isNotEmpty() && urls[0].netUrl == mediaUrl){
                musicUrls.put(mediaId, urls[0].localUrl)
            }else{
                musicUrls.put(mediaId, mediaUrl)
            }
        }
    }
}
