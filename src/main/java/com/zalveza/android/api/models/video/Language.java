package com.zalveza.android.api.models.video;

/**
 * A language offered by the player: display name and ISO 639-3 code. Two languages are equal when
 * their codes are.
 */
public class Language {

    public String iso6393;
    private String name;

    public Language(String name, String iso6393) {
        this.name = name;
        this.iso6393 = iso6393;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Language)) return false;
        Language other = (Language) o;
        return iso6393 == null ? other.iso6393 == null : iso6393.equals(other.iso6393);
    }

    @Override
    public int hashCode() {
        return iso6393 == null ? 0 : iso6393.hashCode();
    }

    @Override
    public String toString() {
        return name + " (" + iso6393 + ")";
    }
}
