// Stand-in for Infernal Mobs' MobModifier: a mob's modifiers, by count.
package atomicstryker.infernalmobs.common;

public final class MobModifier {
    private final int modSize;

    public MobModifier(int modSize) {
        this.modSize = modSize;
    }

    public int getModSize() {
        return modSize;
    }
}
