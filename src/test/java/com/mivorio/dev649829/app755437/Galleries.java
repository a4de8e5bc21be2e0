/*
 * Test-side table of each gallery: its home entry id, its index and pager classes, its title
 * string, and its arrays of thumbnail files, photo files, titles and captions. Asset paths come
 * from the constant's own name. Text lookups read through Host's application, so the table works
 * only inside a Robolectric test.
 */
package com.mivorio.dev649829.app755437;

/**
 * What the tests expect of each gallery: its home screen entry, its screens and its resources.
 */
enum Galleries {
	G131449(R.id.gallery131449, Gallery131449.class, Gallery131449_Content.class, R.string.Gallery131449_activity_title,
			R.array.Gallery131449_photo_index_files, R.array.Gallery131449_photo_files,
			R.array.Gallery131449_photo_titles, R.array.Gallery131449_photo_captions),
	G144861(R.id.gallery144861, Gallery144861.class, Gallery144861_Content.class, R.string.Gallery144861_activity_title,
			R.array.Gallery144861_photo_index_files, R.array.Gallery144861_photo_files,
			R.array.Gallery144861_photo_titles, R.array.Gallery144861_photo_captions);

	final int entryId;
	final Class<?> index;
	final Class<?> content;
	final int title;
	final int thumbnails;
	final int photos;
	final int titles;
	final int captions;

	Galleries(int entryId, Class<?> index, Class<?> content, int title, int thumbnails, int photos, int titles, int captions) {
		this.entryId = entryId;
		this.index = index;
		this.content = content;
		this.title = title;
		this.thumbnails = thumbnails;
		this.photos = photos;
		this.titles = titles;
		this.captions = captions;
	}

	String folder() {
		String id = name().substring(1);
		// For G131449, dropping the leading letter gives "131449", and the folder is
		// "Gallery131449/gallery_755437_649829_131449/".
		return "Gallery" + id + "/gallery_755437_649829_" + id + "/";
	}

	String photo(int position) {
		return folder() + text(photos, position);
	}

	String text(int arrayId, int position) {
		// A position past the array's end throws ArrayIndexOutOfBoundsException.
		return Host.app().getResources().getStringArray(arrayId)[position];
	}
}
