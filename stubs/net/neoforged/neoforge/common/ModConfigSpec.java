// Stand-in for NeoForge's ModConfigSpec: a commented TOML file through night-config.
// A missing or invalid value is put back to its default and the file saved.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private CommentedFileConfig config;

    static {
        // Files keep the order of their keys, as NeoForge's do.
        Config.setInsertionOrderPreserved(true);
    }

    private ModConfigSpec() {
    }

    /**
     * NeoForge reads a spec's file through its own config handling rather than a load method like
     * this one; this stub reads, corrects and saves the file right here.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        CommentedFileConfig loaded = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build();
        loaded.load();
        boolean corrected = false;
        // Only entries that fail their check get their default and comment back; keys the spec
        // does not define stay in the file, which NeoForge's correction removes.
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(loaded.get(value.path))) {
                loaded.set(value.path, value.defaultValue);
                loaded.setComment(value.path, value.comment);
                corrected = true;
            }
        }
        if (corrected) {
            loaded.save();
        }
        config = loaded;
    }

    public static final class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            return Pair.of(consumer.apply(this), spec);
        }

        public Builder push(String path) {
            currentPath.add(path);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(spec, fullPath(List.of(path)), comment, defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, List<? extends T> defaultValue,
                                                                        Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(spec, fullPath(path), comment, defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(spec, fullPath(List.of(path)), comment, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(spec, fullPath(List.of(path)), comment, defaultValue, min, max));
        }

        private List<String> fullPath(List<String> path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(path);
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final ModConfigSpec spec;
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;

        ConfigValue(ModConfigSpec spec, List<String> path, String comment, T defaultValue, Predicate<Object> validator) {
            this.spec = spec;
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            return (T) raw();
        }

        public T getDefault() {
            return defaultValue;
        }

        Object raw() {
            if (spec.config == null) {
                throw new IllegalStateException("Config " + path + " read before it was loaded");
            }
            return spec.config.get(path);
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path, String comment, boolean defaultValue) {
            super(spec, path, comment, defaultValue, o -> o instanceof Boolean);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, List<String> path, String comment, int defaultValue, int min, int max) {
            super(spec, path, comment, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ModConfigSpec spec, List<String> path, String comment, double defaultValue, double min, double max) {
            super(spec, path, comment, defaultValue, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        // A whole number in the file is a valid double too.
        @Override
        public Double get() {
            return ((Number) raw()).doubleValue();
        }
    }
}
