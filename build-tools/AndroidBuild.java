/*
 * Copies Android library archives into the Maven build and produces the app's resource package and
 * R classes. main picks one of two paths: test mode only runs unpack; otherwise it clears old
 * sources, runs unpack and passes the exploded library folders to link. unpack calls unzip, and
 * unzip passes any class that names the old support packages through jetify. link calls copy for
 * each resource folder, runs aapt twice through run, and compiles the R sources it writes with
 * write. copy and link share the removed map: copy records which framework attributes it took out
 * of each styleable, and link puts them back into the generated R after the second aapt run.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android step, run by Maven as "java AndroidBuild.java TARGET AAPT FRAMEWORK_RES ANDROID_ALL_JAR"
 * (or "java AndroidBuild.java TARGET test" for the test AARs):
 * 1. explodes every AAR that Maven copied into TARGET/aar-files and expands its classes.jar and libs/*.jar into
 *    TARGET/classes (Maven puts no AAR on a class path);
 * 2. links src/main/res with every library's res (a copy rewritten for aapt v1: the &lt;id&gt; tag, format on android:
 *    attrs, forward @id refs, and framework attributes newer than framework-res taken out) into TARGET/resources.ap_;
 *    the app's ids are pinned to the committed R.java by a public.xml written for every resource that exists (all
 *    types but attr, anim and styleable, which aapt v1 can't pin);
 * 3. writes the app's R (nested classes non-final, the removed framework attributes put back into the styleables
 *    with their android-all ids) and one R per library package whose nested classes extend the app's, and compiles
 *    them into TARGET/classes.
 */
public class AndroidBuild {
    /**
     * Package of the app, used both to find the committed R.java under src/main/java and to place
     * the regenerated R; a library whose manifest declares this same package gets no R of its own.
     */
    static final String APP = "hu.welvirel.onlineradioapplication";
    /**
     * Project directory, taken from the JVM's working directory; every src/main path below is
     * resolved against it.
     */
    static final Path BASE = Paths.get(System.getProperty("user.dir"));

    public static void main(String[] a) throws Exception {
        // a[0] is the Maven target directory; in test mode a[1] is the word "test" and no other
        // arguments are read.
        Path target = Paths.get(a[0]);
        // Test mode unpacks into its own folders and test-classes, and links no resources.
        if (a[1].equals("test")) { unpack(target.resolve("test-aar-files"), target.resolve("test-aars"), target.resolve("test-classes")); return; }
        deleteTree(target.resolve("java-src"));   // the sources that Maven copies for compiling, anew each build
        deleteTree(target.resolve("java-all"));
        List<Path> libs = unpack(target.resolve("aar-files"), target.resolve("aars"), target.resolve("classes"));
        link(target, libs, a[1], a[2], a[3]);
    }

    /**
     * Returns one exploded folder per .aar, in sorted file-name order, including those skipped as
     * already unpacked, so link sees every library on each run; a missing aar folder gives an
     * empty list.
     */
    static List<Path> unpack(Path aars, Path out, Path classes) throws IOException {
        List<Path> dirs = new ArrayList<>();
        if (!Files.isDirectory(aars)) return dirs;
        List<Path> files;
        // Sorting makes the order fixed: when two jars hold the same entry, the one unzipped later
        // overwrites the earlier one in classes.
        try (Stream<Path> s = Files.list(aars)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : files) {
            // For example, "foo-1.2.aar" is exploded into out/foo-1.2.
            Path dir = out.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path stamp = dir.resolve(".unpacked");
            // Two stamps are checked: one in the exploded folder and one in classes, so wiping
            // only the classes folder still makes the jars expand again.
            if (!Files.exists(stamp) || !Files.exists(classes.resolve(".unpacked-" + dir.getFileName()))) {
                unzip(aar, dir);
                // classes.jar comes first and the jars under libs follow it, so a libs jar wins
                // over classes.jar for an entry both contain.
                List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
                if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                // The exists check covers an archive that has no classes.jar.
                for (Path jar : jars) if (Files.exists(jar)) unzip(jar, classes);
                // The stamps are written only after every unzip has succeeded, so an archive that
                // failed part-way is unpacked again on the next run.
                Files.write(stamp, new byte[0]);
                Files.write(classes.resolve(".unpacked-" + dir.getFileName()), new byte[0]);
            }
            dirs.add(dir);
        }
        // The count covers all archives found, not only those unpacked on this run.
        System.out.println("[android] " + files.size() + " AARs on the class path " + classes);
        return dirs;
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Skips directory entries (their folders are created on demand below), module-info
                // classes, and manifest and signature files placed directly in META-INF.
                if (e.isDirectory() || n.endsWith("module-info.class") || n.matches("META-INF/[^/]*\\.(MF|SF|RSA|DSA)")) continue;
                // normalize resolves ".." segments; an entry such as "../x.class" would end up
                // outside dest, and the check below turns that into an IOException.
                Path t = dest.resolve(n).normalize();
                if (!t.startsWith(dest)) throw new IOException("bad entry " + n);
                Files.createDirectories(t.getParent());
                byte[] b = in.readAllBytes();
                // ISO_8859_1 maps each byte to exactly one char, so this is a plain byte search;
                // only classes that contain the old package prefix are rewritten.
                Files.write(t, n.endsWith(".class") && new String(b, StandardCharsets.ISO_8859_1).contains("android/support/v") ? jetify(b) : b);
            }
        }
    }

    /** Points a class's references to the old support library (the sliding-panel library still has them) at AndroidX. */
    static byte[] jetify(byte[] c) throws IOException {
        // Walks the class file's constant pool. Only the UTF-8 entries change, and the entry count
        // and order stay the same, so every pool index used later in the class remains valid.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(c));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The first 8 bytes (magic, minor and major version) are copied as they are.
        out.writeLong(in.readLong());
        // Pool entries are numbered from 1 to count-1, which is why the loop starts at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Tag 1 is a UTF-8 entry: a two-byte length followed by that many bytes.
            if (tag == 1) {
                byte[] u = new byte[in.readUnsignedShort()];
                in.readFully(u);
                // Working through ISO_8859_1 leaves non-ASCII bytes untouched. \b also matches
                // before "$", so inner classes are renamed too:
                // "android/support/v7/widget/RecyclerView$Adapter" becomes
                // "androidx/recyclerview/widget/RecyclerView$Adapter".
                byte[] v = new String(u, StandardCharsets.ISO_8859_1)
                        .replaceAll("android/support/v4/(view/(ViewCompat|MotionEventCompat|VelocityTrackerCompat)\\b)", "androidx/core/$1")
                        .replaceAll("android/support/v4/(widget/ScrollerCompat\\b)", "androidx/core/$1")
                        .replaceAll("android/support/v7/widget/RecyclerView\\b", "androidx/recyclerview/widget/RecyclerView").getBytes(StandardCharsets.ISO_8859_1);
                // The length is written again because the new names differ in length from the old
                // ones.
                out.writeShort(v.length);
                out.write(v);
            } else {
                // Body size of every other tag: 8 bytes for long and double (5, 6); 4 for int,
                // float, the member references, name-and-type and the dynamic constants (3, 4,
                // 9–12, 17, 18); 3 for a method handle (15); 2 for class, string, method type,
                // module and package.
                int size = tag == 5 || tag == 6 ? 8 : tag == 3 || tag == 4 || (tag >= 9 && tag <= 12) || tag == 17 || tag == 18 ? 4 : tag == 15 ? 3 : 2;
                out.write(in.readNBytes(size));
                // A long or double uses two pool slots, so the index after it has no entry of its
                // own and is skipped.
                if (size == 8) i++;
            }
        }
        // Everything after the pool refers to entries by index, so it is copied unchanged.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    /**
     * aapt is the aapt v1 binary, framework is the framework-res package it links against, and
     * androidAll is the jar whose android.R$attr supplies the ids of the attributes removed
     * earlier.
     */
    static void link(Path target, List<Path> libs, String aapt, String framework, String androidAll) throws Exception {
        Path work = target.resolve("res-work"), appRes = work.resolve("res/app");
        deleteTree(work);
        Set<String> frameworkAttrs = new HashSet<>();
        // Lines in the dump such as "android:attr/layout_width:" give the attribute names
        // framework-res knows; copy removes any android: attribute that is not in this set.
        Matcher fm = Pattern.compile("android:attr/(\\w+):").matcher(run(List.of(aapt, "dump", "resources", framework)));
        while (fm.find()) frameworkAttrs.add(fm.group(1));
        Map<String, Set<String>> removed = new TreeMap<>();   // styleable -> framework attrs taken out
        List<String> resDirs = new ArrayList<>(List.of(appRes.toString()));
        // A null frameworkAttrs makes copy copy the app's own resources without rewriting them.
        if (Files.isDirectory(BASE.resolve("src/main/res"))) copy(BASE.resolve("src/main/res"), appRes, null, null);
        // Makes sure values exists, because public.xml is written there later even when the app
        // has no values folder.
        Files.createDirectories(appRes.resolve("values"));
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            if (!Files.isDirectory(res)) continue;
            // A library whose res folder is empty adds no -S folder.
            try (Stream<Path> s = Files.list(res)) { if (s.findAny().isEmpty()) continue; }
            // Each library gets its own copy named after its exploded folder, so the -S order
            // follows the sorted order of the libraries.
            Path copy = work.resolve("res").resolve(lib.getFileName());
            copy(res, copy, frameworkAttrs, removed);
            resDirs.add(copy.toString());
        }
        // The app's folder is the first -S, and aapt v1 gives the leftmost folder priority when
        // names clash. --auto-add-overlay lets the later folders add resources that the app does
        // not define.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", BASE.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework));
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }

        // first link: which resources exist; then pin those that the committed R names
        Path pass1 = work.resolve("pass1");
        Files.createDirectories(pass1);
        // This first run writes only R.java and R.txt to pass1 and no package; it exists to learn
        // which resources the current sources define.
        List<String> first = new ArrayList<>(cmd);
        first.addAll(List.of("-J", pass1.toString(), "--output-text-symbols", pass1.toString()));
        run(first);
        Set<String> exist = new HashSet<>();
        // An R.txt line such as "int string app_name 0x7f0b0001" gives the key "string/app_name";
        // styleable lines give "styleable/Name" in the same way.
        for (String l : Files.readAllLines(pass1.resolve("R.txt"))) { String[] f = l.split(" "); exist.add(f[1] + "/" + f[2]); }
        Map<String, String> realNames = new HashMap<>();
        for (String d : resDirs) try (Stream<Path> s = Files.walk(Paths.get(d))) {
            // Only XML files directly inside values* folders are scanned, and the only thing taken
            // from them is style names.
            for (Path p : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = Pattern.compile("<style\\s+name=\"([^\"]+)\"").matcher(Files.readString(p));
                while (m.find()) realNames.put("style/" + m.group(1).replaceAll("[.:-]", "_"), m.group(1));
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int pinned = 0;
        // The pattern matches either a nested class header, which sets the current type, or an int
        // field with a 0x7f literal. Styleable arrays ("int[]") and styleable index fields
        // (decimal values) never match, so styleables are never pinned.
        Matcher rm = Pattern.compile("class (\\w+) \\{|int (\\w+) = (0x7f\\w+);").matcher(Files.readString(BASE.resolve("src/main/java/" + APP.replace('.', '/') + "/R.java")));
        for (String type = null; rm.find(); ) {
            if (rm.group(1) != null) { type = rm.group(1); continue; }
            String key = type + "/" + rm.group(2);
            // Entries of the committed R that the current sources no longer define are skipped.
            if (type.equals("attr") || type.equals("anim") || !exist.contains(key)) continue;
            if (type.equals("id")) pub.append("  <item type=\"id\" name=\"").append(rm.group(2)).append("\"/>\n");  // ids from library layouts
            // For example, a committed "public static final int Theme_App = 0x7f0f0012;" under
            // class style gives type "style", name "Theme.App" and that id.
            pub.append("  <public type=\"").append(type).append("\" name=\"").append(realNames.getOrDefault(key, rm.group(2)))
               .append("\" id=\"").append(rm.group(3)).append("\"/>\n");
            pinned++;
        }
        // public.xml goes into the app's copy in res-work, not into src/main/res.
        Files.writeString(appRes.resolve("values/public.xml"), pub.append("</resources>\n"));

        Path gen = work.resolve("gen");
        Files.createDirectories(gen);
        // The second run uses the same -S list, now including public.xml, and writes the APK
        // resources plus the final R.java.
        cmd.addAll(List.of("-F", target.resolve("resources.ap_").toString(), "-J", gen.toString()));
        run(cmd);
        System.out.println("[android] linked " + resDirs.size() + " res dirs, " + pinned + " ids pinned to the committed R");

        // R classes: the app's, with the removed framework attributes back in their styleables, and one per library
        String r = Files.readString(gen.resolve(APP.replace('.', '/') + "/R.java")).replaceAll("(?s)/\\*.*?\\*/", "")
                .replace("public static final class", "public static class");
        // A null parent keeps this loader to the android-all jar alone; getInt(null) reads the
        // static id of each attribute by name.
        URLClassLoader loader = new URLClassLoader(new URL[] {Paths.get(androidAll).toUri().toURL()}, null);
        Class<?> androidAttr = loader.loadClass("android.R$attr");
        for (Map.Entry<String, Set<String>> e : removed.entrySet()) {
            // group(1) holds the styleable's id list and group(2) the index constants aapt wrote
            // right after it.
            Matcher m = Pattern.compile("int\\[\\] " + e.getKey() + " = \\{([^}]*)\\};((?:\\s*public static final int \\w+ = \\d+;)*)").matcher(r);
            if (!m.find()) continue;
            List<Integer> old = new ArrayList<>();
            // Integer.decode accepts the "0x…" literals.
            for (String v : m.group(1).split(",")) if (!v.isBlank()) old.add(Integer.decode(v.trim()));
            List<Integer> ids = new ArrayList<>(old);
            for (String attr : e.getValue()) ids.add(androidAttr.getField(attr).getInt(null));
            // aapt orders a styleable's ids from smallest to largest, and the index constants are
            // positions in that order. For example, {0x010100d4, 0x7f040001} with Foo_x = 1, plus
            // 0x01010534, becomes {0x010100d4, 0x01010534, 0x7f040001}: Foo_x moves to 2 and
            // Foo_android_… gets 1.
            Collections.sort(ids);
            StringBuffer fields = new StringBuffer();
            Matcher f = Pattern.compile("(int " + e.getKey() + "_\\w+ = )(\\d+);").matcher(m.group(2));
            while (f.find()) f.appendReplacement(fields, "$1" + ids.indexOf(old.get(Integer.parseInt(f.group(2)))) + ";");
            f.appendTail(fields);
            // Each restored attribute gets the index constant a linked library would expect,
            // StyleableName_android_attrName.
            for (String attr : e.getValue())
                fields.append("\n        public static final int ").append(e.getKey()).append("_android_").append(attr).append(" = ")
                      .append(ids.indexOf(androidAttr.getField(attr).getInt(null))).append(";");
            r = r.substring(0, m.start()) + "int[] " + e.getKey() + " = {" + ids.stream().map(i -> String.format("0x%08x", i)).collect(Collectors.joining(", "))
                    + "};" + Matcher.quoteReplacement(fields.toString()) + r.substring(m.end());
        }
        Path src = target.resolve("generated-sources/r");
        // The R sources are written fresh each run, so R classes for libraries that are gone do
        // not remain.
        deleteTree(src);
        List<File> files = new ArrayList<>(List.of(write(src.resolve(APP.replace('.', '/') + "/R.java"), r)));
        Set<String> types = new TreeSet<>(), pkgs = new TreeSet<>();
        // The class names are collected after the final-to-non-final rewrite, so this pattern
        // finds every nested class.
        Matcher tm = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (tm.find()) types.add(tm.group(1));
        for (Path lib : libs) {
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(lib.resolve("AndroidManifest.xml")));
            // Only libraries that ship an R.txt and declare a package other than the app's get an
            // R; the TreeSet merges archives that share a package.
            if (pm.find() && !pm.group(1).equals(APP) && Files.exists(lib.resolve("R.txt"))) pkgs.add(pm.group(1));
        }
        for (String p : pkgs) {
            StringBuilder b = new StringBuilder("package " + p + ";\n\npublic final class R {\n");
            // Each nested class is empty and extends the app's nested class, so a library
            // reference such as lib.R.string.x reads the inherited static field and gets the app's
            // id.
            for (String t : types) b.append("    public static final class ").append(t).append(" extends ").append(APP).append(".R.").append(t).append(" {}\n");
            files.add(write(src.resolve(p.replace('.', '/') + "/R.java"), b.append("}\n").toString()));
        }
        // The compiler comes from the running JDK; it writes into the same classes folder as the
        // unpacked library classes.
        javax.tools.JavaCompiler javac = javax.tools.ToolProvider.getSystemJavaCompiler();
        try (javax.tools.StandardJavaFileManager fmgr = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
            if (!javac.getTask(null, fmgr, null, List.of("-d", target.resolve("classes").toString(), "--release", "11", "-nowarn"), null,
                    fmgr.getJavaFileObjectsFromFiles(files)).call()) throw new IllegalStateException("R classes don't compile");
        }
        System.out.println("[android] R for " + APP + " and " + pkgs.size() + " library packages");
    }

    /** Copies a res dir; for a library (frameworkAttrs given) rewrites what aapt v1 rejects. */
    static void copy(Path from, Path to, Set<String> frameworkAttrs, Map<String, Set<String>> removed) throws IOException {
        List<Path> all;
        try (Stream<Path> s = Files.walk(from)) { all = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path p : all) {
            String rel = from.relativize(p).toString();
            Path t = to.resolve(rel);
            Files.createDirectories(t.getParent());
            // The app's files and non-XML files are copied byte for byte, overwriting earlier
            // copies.
            if (frameworkAttrs == null || !rel.endsWith(".xml")) { Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING); continue; }
            String x = Files.readString(p);
            if (rel.startsWith("values")) {
                // Rewrites "<id name=…/>" as an id item, and removes format from android:
                // attributes whether format comes before or after the name.
                x = x.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                     .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"")
                     .replaceAll("(<attr name=\"android:[^\"]*\") format=\"[^\"]*\"", "$1");
                StringBuffer b = new StringBuffer();
                // Only styleables whose name is all word characters are rewritten, and only
                // self-closing android: attr entries are checked.
                Matcher m = Pattern.compile("(?s)<declare-styleable name=\"(\\w+)\">(.*?)</declare-styleable>").matcher(x);
                while (m.find()) {
                    StringBuffer body = new StringBuffer();
                    Matcher a = Pattern.compile("<attr name=\"android:(\\w+)\"\\s*/>").matcher(m.group(2));
                    while (a.find()) {
                        boolean drop = !frameworkAttrs.contains(a.group(1));
                        // Dropped attributes are recorded by styleable name, so two libraries that
                        // declare the same styleable share one set in removed.
                        if (drop) removed.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(a.group(1));
                        a.appendReplacement(body, drop ? "" : Matcher.quoteReplacement(a.group()));
                    }
                    a.appendTail(body);
                    m.appendReplacement(b, Matcher.quoteReplacement("<declare-styleable name=\"" + m.group(1) + "\">" + body + "</declare-styleable>"));
                }
                x = m.appendTail(b).toString();
                // A style item that sets a framework attribute unknown to framework-res is removed
                // together with its value.
                Matcher i = Pattern.compile("(?s)<item name=\"android:(\\w+)\"[^>]*>.*?</item>").matcher(x);
                b = new StringBuffer();
                while (i.find()) i.appendReplacement(b, frameworkAttrs.contains(i.group(1)) ? Matcher.quoteReplacement(i.group()) : "");
                x = i.appendTail(b).toString();
            } else {
                // Outside values, "@id/" becomes "@+id/", so a layout may use an id before the
                // element that would otherwise declare it.
                x = x.replace("\"@id/", "\"@+id/");
                // Any android: attribute that framework-res does not know is removed from the
                // element, including its leading whitespace.
                Matcher m = Pattern.compile("\\sandroid:(\\w+)=\"[^\"]*\"").matcher(x);
                StringBuffer b = new StringBuffer();
                while (m.find()) m.appendReplacement(b, frameworkAttrs.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
                x = m.appendTail(b).toString();
            }
            Files.writeString(t, x);
        }
    }

    /**
     * Creates the parent folders and returns a File, the form the compiler's file manager takes.
     */
    static File write(Path p, String s) throws IOException {
        Files.createDirectories(p.getParent());
        Files.writeString(p, s);
        return p.toFile();
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order lists children before their parent, so each folder is already empty when
        // it is deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
    }

    static String run(List<String> cmd) throws Exception {
        // stderr is merged into stdout, so a single read collects all of the tool's output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a process that writes a lot cannot
        // stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The output is printed only on failure; the message names the first three words, such as
        // "aapt package -f".
        if (p.waitFor() != 0) { System.out.println(out); throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 3))); }
        return out;
    }
}
