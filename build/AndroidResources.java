// The build's Android resource step, run by Maven (exec-maven-plugin) before compiling:
// unpacks the AARs, compiles the app's and the AARs' resources with Debian's aapt (v1) into the
// resources apk that Robolectric reads, pins every app resource to the id the given R.java holds
// (and fails when aapt's id differs), writes each library's R class and Robolectric's config.
// Usage: java build/AndroidResources.java <project dir> <framework-res.apk>
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Prepares Android resources so JVM tests can load them. It visits the AARs named under
 * target/aars-test and unpacks their classes, and it reads the app's R.java into a type → name →
 * id table. It then writes values files that pin those ids, merges the AARs' application children
 * into the app manifest, runs aapt over the generated, app and AAR res dirs, and stops unless
 * aapt's R.txt gives every R.java symbol the same value. From that same symbol table it writes one
 * R class per library package and the properties file that points the test run at the manifest,
 * resource apk and assets. Every step works inside target/aapt, which is wiped first, so nothing
 * from an earlier run carries over.
 */
public class AndroidResources {
    static final String APP = "com.selrovik.tsssmartpos";

    public static void main(String[] args) throws Exception {
        // args[0] is the project dir; every output goes under its target dir, and making it
        // absolute keeps the paths written into the properties file absolute too.
        Path base = Path.of(args[0]).toAbsolutePath(), target = base.resolve("target");
        Path work = target.resolve("aapt"), classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
        // Wiping the work dir first keeps unpacked AARs and generated values from an earlier run
        // out of this run's res dirs.
        deleteTree(work);
        Files.createDirectories(work);

        // AARs: classes on the class path (test-only ones on the test class path), res and manifests kept
        Set<String> mainAars = names(target.resolve("aars"));
        List<Path> resDirs = new ArrayList<>();
        List<Path> aarDirs = new ArrayList<>();
        // Only names found in aars-test are visited. When the same name is also in aars, it counts
        // as a main dependency and is unpacked from there.
        for (String aar : names(target.resolve("aars-test"))) {
            boolean main = mainAars.contains(aar);
            // For example, "foo-1.0.aar" unpacks to work/aar/foo-1.0.
            Path dir = work.resolve("aar").resolve(aar.replaceAll("\\.aar$", ""));
            unzip(target.resolve(main ? "aars" : "aars-test").resolve(aar), dir, n -> true);
            Path jar = dir.resolve("classes.jar");
            // Classes of a main AAR go to target/classes and those of a test-only AAR to
            // target/test-classes. Both skip META-INF entries and module descriptors, and a later
            // jar replaces same-named files of an earlier one.
            if (Files.exists(jar))
                unzip(jar, main ? classes : testClasses, n -> !n.startsWith("META-INF/") && !n.endsWith("module-info.class"));
            // Only main AARs supply res dirs, manifests and R classes below; test-only AARs add
            // classes and nothing else.
            if (main) aarDirs.add(dir);
        }

        // the given R.java: type -> name -> id
        Map<String, Map<String, Integer>> appR = new TreeMap<>();
        String type = null;
        for (String line : Files.readAllLines(base.resolve("src/main/java/" + APP.replace('.', '/') + "/R.java"))) {
            // Each line is either a nested class header, which sets the current type, or a decimal
            // int constant, which is filed under that type. Lines such as "int[] name = {...}" do
            // not match the constant pattern and are not read.
            Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line), f = Pattern.compile("int (\\w+) = (-?\\d+);").matcher(line);
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            else if (f.find()) appR.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.parseInt(f.group(2)));
        }

        // resource dirs: generated values first (base), then the app's, then each AAR's (earliest definition wins)
        Path gen = work.resolve("gen-res");
        // gen receives public.xml and reserved.xml, written below, and is the first -S dir aapt
        // gets.
        Files.createDirectories(gen.resolve("values"));
        resDirs.add(gen);
        if (Files.isDirectory(base.resolve("src/main/res"))) resDirs.add(base.resolve("src/main/res"));
        for (Path aar : aarDirs) {
            if (!Files.isDirectory(aar.resolve("res"))) continue;
            Path res = work.resolve("aar-res").resolve(aar.getFileName());
            // AAR res is passed to aapt as a rewritten copy made by copyForAaptV1, not in place.
            copyForAaptV1(aar.resolve("res"), res);
            resDirs.add(res);
        }

        // defined will hold every "type/name" that the app and AAR res actually define. ids starts
        // with every id in R.java so each is declared even when no layout creates it, and collect
        // adds the @+id names it finds.
        Set<String> defined = new HashSet<>(), ids = new TreeSet<>(appR.getOrDefault("id", Map.of()).keySet());
        // subList(1, ...) skips gen, whose files are being written here and must not count as
        // definitions.
        for (Path res : resDirs.subList(1, resDirs.size())) collect(res, defined, ids);

        StringBuilder pub = new StringBuilder("<resources>\n"), items = new StringBuilder("<resources>\n");
        for (var t : appR.entrySet())
            for (var e : t.getValue().entrySet()) {
                // Style names arrive with underscores, as they appear in R.java, and are turned
                // back into dots for the public entries: Theme_App becomes Theme.App.
                String name = t.getKey().equals("style") ? e.getKey().replace('_', '.') : e.getKey();
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t.getKey(), name, e.getValue()));
                // A non-id symbol that no res dir defines gets an @null placeholder, so aapt still
                // creates it under the pinned id. Ids are declared through the ids set instead.
                if (!t.getKey().equals("id") && !defined.contains(t.getKey() + "/" + e.getKey()))
                    items.append(String.format("  <item type=\"%s\" name=\"%s\">@null</item>\n", t.getKey(), name));
            }
        // Each id name, whether from R.java or from an @+id in a res file, becomes a bare id item.
        for (String id : ids) items.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(gen.resolve("values/public.xml"), pub + "</resources>\n");
        Files.writeString(gen.resolve("values/reserved.xml"), items + "</resources>\n");

        // merged manifest: the app's plus the <application> children of the AARs' manifests
        String manifest = Files.readString(base.resolve("src/main/AndroidManifest.xml"));
        StringBuilder children = new StringBuilder();
        for (Path aar : aarDirs) {
            Matcher m = Pattern.compile("<application[^>]*?(?:/>|>(.*?)</application>)", Pattern.DOTALL)
                    .matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
            if (m.find() && m.group(1) != null) children.append(m.group(1));
        }
        String merged = children.toString().replace("${applicationId}", APP).replaceAll("\\s+tools:\\w+=\"[^\"]*\"", "");
        manifest = manifest.replace("</application>", merged + "</application>");
        Path mergedManifest = work.resolve("AndroidManifest.xml");
        Files.writeString(mergedManifest, manifest);

        // aapt
        Path apk = work.resolve("resources.ap_"), assets = base.resolve("src/main/assets");
        // -m with -J writes aapt's own R.java into work/r, and --output-text-symbols writes R.txt
        // into work, which is read below. --auto-add-overlay lets later -S dirs add names that
        // earlier ones lack, and -I links against the framework apk given as args[1].
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", mergedManifest.toString(), "-I", args[1], "-J", work.resolve("r").toString(),
                "--output-text-symbols", work.toString(), "-F", apk.toString()));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        // aapt always gets an -A dir. Without project assets an empty work/assets is used, and
        // that same path goes into the properties file.
        if (!Files.isDirectory(assets)) Files.createDirectories(assets = work.resolve("assets"));
        cmd.add("-A"); cmd.add(assets.toString());
        Files.createDirectories(work.resolve("r"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and a nonzero exit stops the run before
        // R.txt is read.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // aapt's symbols: "type/name" -> the R.txt value text; every pinned id must stand as R.java says
        Map<String, String[]> symbols = new HashMap<>();
        // R.txt lines read "<java type> <resource type> <name> <value>". For example, "int string
        // app_name 0x7f0b0001" is stored under "string/app_name" as {"int", "0x7f0b0001"}. The
        // split limit of 4 keeps an int[] value such as "{ 0x7f010001, 0x7f010002 }" whole.
        for (String line : Files.readAllLines(work.resolve("R.txt"))) {
            String[] s = line.split(" ", 4);
            symbols.put(s[1] + "/" + s[2], new String[] {s[0], s[3]});
        }
        List<String> wrong = new ArrayList<>();
        for (var t : appR.entrySet())
            for (var e : t.getValue().entrySet()) {
                String[] s = symbols.get(t.getKey() + "/" + e.getKey());
                // Integer.decode reads the hex text, so R.java's decimal 2131427329 matches
                // R.txt's 0x7f0b0001. A symbol aapt did not produce is reported the same way as
                // one with a different value.
                if (s == null || Integer.decode(s[1]) != e.getValue().intValue()) wrong.add(t.getKey() + "/" + e.getKey());
            }
        if (!wrong.isEmpty()) throw new IllegalStateException("ids differ from R.java: " + wrong);

        // one R class per library package, with the symbols of its R.txt and aapt's values
        Map<String, Map<String, Set<String>>> libR = new TreeMap<>();
        for (Path aar : aarDirs) {
            Path txt = aar.resolve("R.txt");
            // The library package comes from the manifest's package attribute. An AAR without
            // R.txt or without that attribute gets no R class.
            Matcher pk = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(aar.resolve("AndroidManifest.xml")));
            if (!Files.exists(txt) || !pk.find()) continue;
            for (String line : Files.readAllLines(txt)) {
                String[] s = line.split(" ", 4);
                // Only symbols that the final apk also has are emitted, and with aapt's values
                // rather than the library's own numbers. The s.length check skips short lines.
                if (s.length == 4 && symbols.containsKey(s[1] + "/" + s[2]))
                    libR.computeIfAbsent(pk.group(1), k -> new TreeMap<>()).computeIfAbsent(s[1], k -> new TreeSet<>()).add(s[2]);
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        // Cleared on each run, so a package whose AAR is gone leaves no R.java behind.
        deleteTree(rOut);
        for (var pkg : libR.entrySet()) {
            StringBuilder src = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (var t : pkg.getValue().entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    String[] s = symbols.get(t.getKey() + "/" + name);
                    // s[0] is R.txt's Java type. An int[] value is a brace list, so the "new int[]
                    // " prefix gives, for example, "public static int[] Foo = new int[] {
                    // 0x7f010001 };".
                    src.append("    public static ").append(s[0]).append(' ').append(name).append(" = ")
                            .append(s[0].equals("int[]") ? "new int[] " + s[1] : s[1]).append(";\n");
                }
                src.append("  }\n");
            }
            Path file = rOut.resolve(pkg.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src + "}\n");
        }

        // Robolectric reads the binary resources through this file
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + mergedManifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_merged_assets=" + assets + "\nandroid_custom_package=" + APP + "\n");
    }

    // "type/name" of every resource a res dir defines (types of R.java only matter), and its @+id names
    static void collect(Path res, Set<String> defined, Set<String> ids) throws Exception {
        var factory = DocumentBuilderFactory.newInstance();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String type = f.getParent().getFileName().toString().split("-")[0], name = f.getFileName().toString();
                if (!type.equals("values")) {
                    // The name runs up to the first dot, so ic_logo.9.png gives "layout"-style key
                    // drawable/ic_logo when it sits in drawable.
                    defined.add(type + "/" + name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
                    if (name.endsWith(".xml")) {
                        // Every @+id/name in any non-values XML file is collected, whether it sits
                        // in a layout, a menu or another folder.
                        Matcher m = Pattern.compile("@\\+id/(\\w+)").matcher(Files.readString(f, StandardCharsets.UTF_8));
                        while (m.find()) ids.add(m.group(1));
                    }
                    continue;
                }
                // Only the direct children of each values file's root element are read.
                NodeList nodes = factory.newDocumentBuilder().parse(f.toFile()).getDocumentElement().getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (!(nodes.item(i) instanceof Element)) continue;
                    Element e = (Element) nodes.item(i);
                    String tag = e.getTagName();
                    // <item type="x"> counts as type x, any tag ending in "array" counts as array,
                    // and any other tag is its own type. Dots in names become underscores to match
                    // R.java keys, so style Theme.App is recorded as style/Theme_App.
                    String t = tag.equals("item") ? e.getAttribute("type") : tag.endsWith("array") ? "array" : tag;
                    defined.add(t + "/" + e.getAttribute("name").replace('.', '_'));
                }
            }
        }
    }

    // AAR values are written for aapt2; aapt v1 wants <item type="id"> and no format on android: attrs of a styleable
    static void copyForAaptV1(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                // Only XML in values* folders is rewritten; every other file is copied unchanged.
                // Each <id name="x"/> becomes <item type="id" name="x"/>, and a format attribute
                // is dropped from an android: attr whether it comes before or after the name, so
                // <attr name="android:textSize" format="dimension"/> becomes <attr
                // name="android:textSize"/>.
                if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
                    Files.writeString(out, Files.readString(f)
                            .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1"));
                else Files.copy(f, out);
            }
        }
    }

    /**
     * Returns the sorted .aar file names in dir, or an empty set when dir is missing. An empty
     * aars dir therefore makes every AAR test-only.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar")).collect(Collectors.toCollection(TreeSet::new));
        }
    }

    /**
     * Returns true for each zip entry name to extract.
     */
    interface Filter { boolean take(String name); }

    /**
     * Entries keep their relative path under to and replace existing files. Directory entries are
     * skipped because parents are created per file.
     */
    static void unzip(Path zip, Path to, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path out = to.resolve(e.getName());
                Files.createDirectories(out.getParent());
                // Files.copy reads the ZipInputStream only to the end of the current entry, so the
                // loop continues with the next one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every child before its parent, so each directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
