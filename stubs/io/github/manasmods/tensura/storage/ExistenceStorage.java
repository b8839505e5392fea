// Stand-in for Tensura's existence storage: a mob's EP.
package io.github.manasmods.tensura.storage;

public final class ExistenceStorage {
    private double ep;

    public double getEP() {
        return ep;
    }

    public void setEP(double ep) {
        this.ep = ep;
    }

    // Tensura syncs the storage to clients here; the stand-in has none.
    public void markDirty() {
    }
}
