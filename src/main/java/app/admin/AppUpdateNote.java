/*
 * Immutable value holding one update note's id, title, version, description and image URL, with
 * equality, hashing and text output over all five fields.
 */
package app.admin;

import app.util.HashUtil;

public final class AppUpdateNote {
    public final String description;
    public final String id;
    public final String imageUrl;
    public final String title;
    public final String version;

    public AppUpdateNote(String id, String title, String version, String description, String imageUrl) {
        this.id = id;
        this.title = title;
        this.version = version;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality needs all five fields to be equal. Fields of this object are dereferenced
        // directly, so a null field here throws NullPointerException, while a null in the other
        // object only yields false.
        if (this == other) return true;
        if (!(other instanceof AppUpdateNote)) return false;
        AppUpdateNote appUpdateNote = (AppUpdateNote) other;
        if (!this.id.equals(appUpdateNote.id)) return false;
        if (!this.title.equals(appUpdateNote.title)) return false;
        if (!this.version.equals(appUpdateNote.version)) return false;
        if (!this.description.equals(appUpdateNote.description)) return false;
        if (!this.imageUrl.equals(appUpdateNote.imageUrl)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from the id's hash times 31. Each later field is folded in through
        // HashUtil.combineHash with 31, in the same order that equals checks them.
        int h = this.id.hashCode() * 31;
        h = HashUtil.combineHash(h, 31, this.title);
        int h2 = HashUtil.combineHash(h, 31, this.version);
        int h3 = HashUtil.combineHash(h2, 31, this.description);
        return HashUtil.combineHash(h3, 31, this.imageUrl);
    }

    @Override
    public final String toString() {
        // Produces text of the form AppUpdateNote(id=..., title=..., ...). HashUtil.finishString
        // appends the last value and the closing parenthesis.
        StringBuilder sb = new StringBuilder("AppUpdateNote(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", imageUrl=");
        return HashUtil.finishString(sb, this.imageUrl, ")");
    }
}
