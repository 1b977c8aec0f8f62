/*
 * Registers a photo or a video back into the Android media store after restoring its file name.
 * Each method renames path plus ".txt" to the plain path, copies the item's metadata into
 * ContentValues and inserts them into the external images or video table. Both return the new
 * row's URI. They return null when the insert throws or yields nothing, and failures are only
 * printed.
 */
package com.video.player.vclplayer.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.video.player.vclplayer.MediaWrapper;
import com.video.player.vclplayer.gui.audio.photo.PhotoUpImageItem;

import java.io.File;

public class MediaVaultUtil {

	public static Uri insertPhotoToMediaStore(ContentResolver resolver, PhotoUpImageItem upImageItem) {
		{
			// If no .txt file exists, renameTo returns false and the insert still goes ahead with
			// the path as given.
			File decryptedFile = new File(upImageItem.getImagePath() + ".txt");
			decryptedFile.renameTo(new File(upImageItem.getImagePath()));
		}
		final ContentValues photoValues = new ContentValues();
		// IS_PRIVATE is filled from the item's compressed flag, not from a separate privacy value.
		photoValues.put(MediaStore.Images.ImageColumns.IS_PRIVATE, upImageItem.isCompressed());
		photoValues.put(MediaStore.Images.ImageColumns.PICASA_ID, upImageItem.getPicasaId());
		photoValues.put(MediaStore.Images.ImageColumns.TITLE, upImageItem.getTitle());
		photoValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, upImageItem.getDisPlayName());
		photoValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, upImageItem.getPhotoDis());
		// The MIME type is fixed here rather than taken from the item.
		photoValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");

		// The item's date is the time taken in milliseconds; DATE_ADDED counts seconds.
		photoValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, upImageItem.getDate() / 1000);

		photoValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, upImageItem.getDate());

		photoValues.put(MediaStore.Images.ImageColumns.DATA, upImageItem.getImagePath());
		// The row is inserted with the item's stored id instead of leaving the provider to assign
		// one.
		photoValues.put(MediaStore.Images.ImageColumns._ID, upImageItem.getID());


		Uri newItemUri = null;
		try {
			// Any exception, such as one raised without storage permission, is caught and leaves
			// the result null.
			newItemUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newItemUri;
	}

	public static Uri insertVideoToMediaStore(ContentResolver resolver, MediaWrapper media) {
		{
			// The URI's path component serves as the file path for both the rename and the DATA
			// column.
			File decryptedFile = new File(media.getUri().getPath() + ".txt");
			decryptedFile.renameTo(new File(media.getUri().getPath()));
		}
		final ContentValues videoValues = new ContentValues();
		videoValues.put(MediaStore.Video.VideoColumns.TITLE, media.getTitle());
		videoValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, media.getDisplayName());
		videoValues.put(MediaStore.Video.VideoColumns.DESCRIPTION, media.getDescription());
		videoValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, media.getType());
		// Unlike the photo method, dates and duration are passed through without unit conversion.
		videoValues.put(MediaStore.Video.VideoColumns.DATE_ADDED, media.getDateAdded());
		videoValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, media.getTimeCreated());
		videoValues.put(MediaStore.Video.VideoColumns.DATA, media.getUri().getPath());
		videoValues.put(MediaStore.Video.VideoColumns.DURATION, media.getLength());

		Uri newItemUri = null;
		try {
			newItemUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoValues);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("insert failed, " + e.getMessage());
		}
		return newItemUri;
	}
}
