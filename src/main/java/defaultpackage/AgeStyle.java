/*
 * Holds one age preset: a preview image resource, the target age, a texture resource, and two
 * float weights for skin strength and texture alpha. All of these are set only in the constructor
 * and read back through the getters.
 */
package defaultpackage;

public class AgeStyle {
    private int imageResId;
    private int age;
    private int textureResId;
    private float skinStrength;
    private float textureAlpha;

    public AgeStyle(int imageResId, int age, int textureResId, float skinStrength, float textureAlpha) {
        this.imageResId = imageResId;
        this.age = age;
        this.textureResId = textureResId;
        this.skinStrength = skinStrength;
        this.textureAlpha = textureAlpha;
    }

    public int getTextureResId() {
        return textureResId;
    }

    public int getAge() {
        return age;
    }

    public float getTextureAlpha() {
        return textureAlpha;
    }

    public int getImageResId() {
        return imageResId;
    }

    public float getSkinStrength() {
        return skinStrength;
    }
}
