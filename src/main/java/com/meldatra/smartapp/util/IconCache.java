/*
 * Caches entry icons behind soft references so the garbage collector can reclaim them under memory
 * pressure. Each cached reference is registered with a shared queue. getIcon first drains that
 * queue to drop map entries whose icons were collected, then returns the live icon or reloads it.
 */
package com.meldatra.smartapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.meldatra.smartapp.multiapp.data.model.EntryBase;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class IconCache {

	private final Context mContext;
	private HashMap<EntryBase, DrawableRef> mEntryIcons;
	private ReferenceQueue<Drawable> mRefQueue;

	public IconCache(Context context) {
		mContext = context;
		mEntryIcons = new HashMap<EntryBase, DrawableRef>();
		mRefQueue = new ReferenceQueue<Drawable>();
	}

	/**
	 * Loads the icon every time it is called and replaces any earlier reference for the same
	 * entry, even a live one.
	 */
	public Drawable CacheIcon(EntryBase entry) {
		Drawable icon = entry.loadIcon(mContext);

		DrawableRef ref = new DrawableRef(entry, icon, mRefQueue);
		mEntryIcons.put(entry, ref);

		return icon;
	}

	public Drawable getIcon(EntryBase entry) {
		// find out if the icon is cached;
		clearCache();
		Drawable icon = null;
		if (mEntryIcons.containsKey(entry)) {
			icon = mEntryIcons.get(entry).get();
		}
		// The icon is null both when the entry was never cached and when its soft reference was
		// cleared, so either case leads to a reload.
		if (icon == null) {
			icon = CacheIcon(entry);
		}
		return icon;
	}

	public void clearCache() {
		DrawableRef ref = null;
		// The queue returns only references that the collector has cleared.
		while ((ref = (DrawableRef) mRefQueue.poll()) != null) {
			mEntryIcons.remove(ref.mRefKey);
		}

	}

	/**
	 * The reference keeps its own key, so a cleared reference taken from the queue can still be
	 * removed from the map.
	 */
	private class DrawableRef extends SoftReference<Drawable> {
		public EntryBase mRefKey = null;

		public DrawableRef(EntryBase key, Drawable referent, ReferenceQueue<Drawable> queue) {
			super(referent, queue);
			mRefKey = key;
		}

	}
}
