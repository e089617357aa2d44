/*
 * Runs as a single-file Java program, holding an exclusive lock on TARGETDIR, and works in a fixed
 * order. It reads the attribute names the framework APK defines, then extracts each library
 * archive and rewrites each library resource folder into a separate copy. It then inlines macro
 * values, merges manifests, invokes aapt package once over every resource folder, and turns the
 * resulting R.txt symbol table into R.java sources. Marker files (.unpacked and macros.txt) let
 * later runs skip extracting and rewriting unchanged archives. Values rewriting and manifest
 * stripping both consult the static frameworkAttrs set, so that set has to be filled before either
 * runs.
 */
import java.io.*;
import java.nio.channels.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step (run by Maven in generate-sources, needs only the JDK): unpacks the AAR libraries,
 * rewrites their res/ folders into what Debian's aapt v1 accepts, merges the manifests, runs aapt once
 * and writes the R classes of the app and of each library package.
 *
 * Usage: java build/AndroidResources.java BASEDIR TARGETDIR FRAMEWORK_RES_APK
 */
public class AndroidResources {
    /**
     * Package that gets the app's R class and replaces ${applicationId} in library manifests; no
     * library R class is written under this same package.
     */
    static final String APP_PACKAGE = "com.ws.areon";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * Set once from the command-line arguments in main and read by every later step.
     */
    static Path base, target, frameworkRes;
    /**
     * Attribute names, without the android: prefix, that the framework APK declares; filled by
     * readFrameworkAttrs and empty until then.
     */
    static Set<String> frameworkAttrs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        frameworkRes = Paths.get(args[2]);
        Files.createDirectories(target);
        // A second run against the same TARGETDIR waits on this file lock until the current run
        // finishes; lock and channel are released when the try block exits, even on an exception.
        try (FileChannel lock = FileChannel.open(target.resolve(".resources.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
             FileLock held = lock.lock()) {
            run();
        }
    }

    static void run() throws Exception {
        // Must come first: with an empty set, rewriteValues would rename every android: styleable
        // attribute and stripUnknown would drop every android: manifest attribute.
        readFrameworkAttrs();

        List<Path> aars = list(target.resolve("aar"), ".aar");
        // File names of the main-scope archives, used so the same library is not unpacked a second
        // time into test-classes.
        Set<String> mainNames = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> libs = new ArrayList<>();
        for (Path aar : aars) libs.add(unpack(aar, target.resolve("classes")));
        // Test-only archives contribute classes only; their resources and manifests are not passed
        // to the later steps.
        for (Path aar : list(target.resolve("aar-test"), ".aar"))
            if (!mainNames.contains(aar.getFileName().toString())) unpack(aar, target.resolve("test-classes"));

        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>(), fresh = new ArrayList<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res");
            // A library without a res folder, or with an empty one, is left out of the aapt
            // resource list entirely.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                Path out = target.resolve("aar-res").resolve(lib.getFileName()).resolve("res");
                Path done = out.resolveSibling("macros.txt");
                // Reuses the earlier rewrite when macros.txt is not older than the library's
                // .unpacked marker, so a re-extracted archive is rewritten again; the cached
                // rewrite still supplies its macros from the tab-separated file.
                if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(lib.resolve(".unpacked"))) >= 0) {
                    for (String line : Files.readAllLines(done)) macros.put(line.split("\t", 2)[0], line.split("\t", 2)[1]);
                } else {
                    Map<String, String> own = new HashMap<>();
                    rewriteRes(res, out, own);
                    macros.putAll(own);
                    // Only freshly rewritten folders get macro inlining below; cached folders had
                    // their references replaced in the run that wrote them.
                    fresh.add(out);
                    // One line per macro, written as name TAB value, which is the format read back
                    // above.
                    Files.write(done, own.entrySet().stream().map(e -> e.getKey() + "\t" + e.getValue()).collect(Collectors.toList()));
                }
                resDirs.add(out);
            }
        }
        // Runs after every library has been scanned, so a reference can use a macro declared by
        // another library, whether that library was cached or fresh.
        inlineMacros(fresh, macros);

        Path aaptDir = target.resolve("aapt");
        Files.createDirectories(aaptDir);
        Path manifest = aaptDir.resolve("AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), libs, manifest);

        // -m with -J writes R.java into package folders under r-tmp, --auto-add-overlay accepts
        // resources that exist only in a later -S folder, and -I links against the framework APK
        // so android: references resolve.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes.toString()));
        Path appRes = base.resolve("src/main/res");
        // The app's own res folder goes into the -S list ahead of the library copies.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Path rTmp = aaptDir.resolve("r-tmp");
        Files.createDirectories(rTmp);
        cmd.addAll(List.of("-J", rTmp.toString(), "--output-text-symbols", aaptDir.toString(),
                "-F", aaptDir.resolve("resources.ap_").toString()));
        // Saves the exact command as one space-joined line, so a failing build can be repeated by
        // hand.
        Files.writeString(aaptDir.resolve("command.txt"), String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is drained completely before waitFor, so a large amount of output cannot fill
        // the pipe and stall the process; stderr is merged into the same stream.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Echoes aapt's output except blank lines and missing-default-translation warnings, then
        // fails the build on a non-zero exit code.
        for (String line : out.split("\n"))
            if (!line.isBlank() && !line.contains("has no default translation")) System.err.println(line);
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");

        // aapt writes R.txt into aaptDir because of --output-text-symbols.
        writeRClasses(aaptDir.resolve("R.txt"), libs, target.resolve("generated-sources/r"));
    }

    /**
     * Returns the direct children of dir whose path ends with ext, sorted so the processing order
     * is stable between runs; a missing directory gives an empty list.
     */
    static List<Path> list(Path dir, String ext) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Scans aapt's resource dump of the framework APK. A line containing spec resource 0x...
     * android:attr/layout_width: adds layout_width to frameworkAttrs.
     */
    static void readFrameworkAttrs() throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString()).start();
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+):").matcher(
                new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) frameworkAttrs.add(m.group(1));
        p.waitFor();
    }

    /** Unzips an AAR once into target/aar/NAME/ and its jars into classesDir. */
    static Path unpack(Path aar, Path classesDir) throws IOException {
        // The name without the .aar suffix: lib-1.0.aar unpacks to the sibling folder lib-1.0.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = aar.getParent().resolve(name);
        Path done = dir.resolve(".unpacked");
        // Skips all work when the marker is at least as new as the archive and classesDir exists;
        // deleting the classes folder forces extraction again.
        if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0
                && Files.isDirectory(classesDir)) return dir;
        unzip(aar, dir, null);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs"), ".jar"));
        // Keeps every entry outside META-INF; inside META-INF, only Kotlin module files and
        // service-loader registrations are kept.
        for (Path jar : jars) unzip(jar, classesDir, e -> !e.startsWith("META-INF/") || e.endsWith(".kotlin_module")
                || e.startsWith("META-INF/services/"));
        // The marker is written last, so an unpack that throws midway is redone on the next run.
        Files.writeString(done, "");
        return dir;
    }

    /**
     * Decides by entry name whether unzip extracts an entry; passing null instead of a Filter
     * keeps every entry.
     */
    interface Filter { boolean keep(String entry); }

    static void unzip(Path zip, Path dir, Filter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.keep(e.getName()))) continue;
                // Entries whose normalized path falls outside dir, for example names containing
                // ../, are skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                // Copies the bytes of the current entry only and overwrites any existing file.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- res rewrite for aapt v1

    static final Pattern NEW_PLATFORM = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Matches ids declared inline with @+id/; group 1 is the id name.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /**
     * Rebuilds out from scratch as a copy of res: qualifying folders are dropped, XML in values
     * folders passes through rewriteValues, and other files are copied byte for byte. Every @+id
     * name found in any XML file is declared once in an extra values file, and the macros found
     * are added to the given map.
     */
    static void rewriteRes(Path res, Path out, Map<String, String> macros) throws Exception {
        if (Files.exists(out)) deleteTree(out);
        Set<String> ids = new TreeSet<>();
        try (Stream<Path> folders = Files.list(res)) {
            for (Path folder : folders.sorted().collect(Collectors.toList())) {
                String fname = folder.getFileName().toString();
                Matcher m = NEW_PLATFORM.matcher(fname);
                // Skips folders whose API-level qualifier is above 29: values-v31 and
                // values-night-v30 are dropped, while drawable-v21 is kept.
                if (m.find() && Integer.parseInt(m.group(1)) > 29) continue;
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path f : files.collect(Collectors.toList())) {
                        Path dest = out.resolve(fname).resolve(f.getFileName().toString());
                        Files.createDirectories(dest.getParent());
                        if (!f.toString().endsWith(".xml")) { Files.copy(f, dest); continue; }
                        String text = Files.readString(f);
                        Matcher im = PLUS_ID.matcher(text);
                        while (im.find()) ids.add(im.group(1));
                        // Only folders whose names start with values are parsed as resource
                        // tables, for example values or values-night-v8.
                        if (fname.startsWith("values")) text = rewriteValues(text, macros);
                        Files.writeString(dest, text);
                    }
                }
            }
        }
        // Each collected id becomes an item element of type id in values/aapt1-ids.xml, so ids
        // first created through @+id in layouts also exist as declared id resources.
        if (!ids.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
            for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            Path values = out.resolve("values");
            Files.createDirectories(values);
            Files.writeString(values.resolve("aapt1-ids.xml"), sb.append("</resources>\n").toString());
        }
    }

    /**
     * Parses one values file and edits its top-level id, macro, percentage dimen and
     * declare-styleable elements in place. When nothing changed, the original text is returned
     * untouched; otherwise the DOM is serialized anew, which loses the original formatting.
     */
    static String rewriteValues(String text, Map<String, String> macros) throws Exception {
        Document doc = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        Element root = doc.getDocumentElement();
        boolean changed = false;
        for (Element e : children(root)) {
            switch (e.getTagName()) {
                case "id":
                    // An id element becomes an item element whose type attribute is id.
                    doc.renameNode(e, null, "item");
                    e.setAttribute("type", "id");
                    changed = true;
                    break;
                case "macro":
                    // Records the trimmed body under the macro's name and removes the element, so
                    // it never reaches aapt.
                    macros.put(e.getAttribute("name"), e.getTextContent().trim());
                    root.removeChild(e);
                    changed = true;
                    break;
                case "dimen":
                    // A dimen such as 50% becomes an item of type dimen with format fraction; a
                    // dimen like 16dp stays as it is.
                    if (e.getTextContent().trim().endsWith("%")) {
                        doc.renameNode(e, null, "item");
                        e.setAttribute("type", "dimen");
                        e.setAttribute("format", "fraction");
                        changed = true;
                    }
                    break;
                case "declare-styleable":
                    // Within each styleable, the first attr of a given name is kept and later
                    // duplicates are removed.
                    Set<String> seen = new HashSet<>();
                    for (Element a : children(e)) {
                        if (!a.getTagName().equals("attr")) continue;
                        String name = a.getAttribute("name");
                        if (!seen.add(name)) { e.removeChild(a); changed = true; continue; }
                        if (name.startsWith("android:")) {
                            String attr = name.substring(8);
                            // An attr known to the framework is a reference, so its format is
                            // removed. An unknown one is renamed, for example android:foo to
                            // android_foo, and gets a broad format when it has neither a format
                            // nor child values.
                            if (frameworkAttrs.contains(attr)) {
                                if (a.hasAttribute("format")) { a.removeAttribute("format"); changed = true; }
                            } else {
                                a.setAttribute("name", "android_" + attr);
                                if (!a.hasAttribute("format") && !a.hasChildNodes()) a.setAttribute("format", "reference|float|color|dimension|integer|string|boolean");
                                changed = true;
                            }
                        }
                    }
                    break;
                default:
            }
        }
        if (!changed) return text;
        Transformer t = TransformerFactory.newInstance().newTransformer();
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    /**
     * Copies the element children into a list first, so callers can remove or rename nodes while
     * iterating without breaking the sibling walk.
     */
    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) list.add((Element) n);
        return list;
    }

    static void inlineMacros(List<Path> resDirs, Map<String, String> macros) throws IOException {
        if (macros.isEmpty()) return;
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        for (Path dir : resDirs) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(dir)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
            for (Path f : files) {
                String text = Files.readString(f);
                if (!text.contains("@macro/")) continue;
                // Up to five passes resolve macros whose values refer to other macros. If a maps
                // to @macro/b and b maps to 4dp, the first pass gives @macro/b and the second
                // gives 4dp.
                for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                    Matcher m = ref.matcher(text);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    text = sb.toString();
                }
                Files.writeString(f, text);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts every file before its parent folder, so each folder is
            // already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    // ---------------------------------------------------------------- manifest merge (a small subset of AGP's)

    static void mergeManifests(Path appManifest, List<Path> libs, Path out) throws Exception {
        // The builder is namespace-aware, which getAttributeNS with the android and tools
        // namespaces depends on.
        DocumentBuilder db = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder();
        Document app = db.parse(appManifest.toFile());
        Element root = app.getDocumentElement();
        // The app manifest must contain an application element; otherwise orElseThrow fails the
        // build.
        Element application = children(root).stream().filter(e -> e.getTagName().equals("application")).findFirst().orElseThrow();
        Set<String> removed = new HashSet<>();
        // Children of the app's application element marked tools:node=remove are taken out here,
        // and their android:name values suppress library children with the same name below.
        for (Element e : children(application))
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add(e.getAttributeNS(ANDROID_NS, "name")); application.removeChild(e); }

        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            // Replaces ${applicationId} in each library manifest with the app package before
            // parsing.
            Document libDoc = db.parse(new ByteArrayInputStream(Files.readString(m)
                    .replace("${applicationId}", APP_PACKAGE).getBytes(StandardCharsets.UTF_8)));
            for (Element e : children(libDoc.getDocumentElement())) {
                String tag = e.getTagName();
                // Permissions are merged at the top level; a new one is inserted before the
                // application element.
                if (tag.equals("uses-permission") || tag.equals("permission")) mergeChild(root, e, application);
                else if (tag.equals("application")) {
                    // A library's android application attributes are copied only when the app does
                    // not already set them, so the app's values win.
                    for (Attr a : attrs(e))
                        if (ANDROID_NS.equals(a.getNamespaceURI()) && !application.hasAttributeNS(ANDROID_NS, a.getLocalName()))
                            application.setAttributeNS(ANDROID_NS, "android:" + a.getLocalName(), a.getValue());
                    for (Element c : children(e))
                        if (!removed.contains(c.getAttributeNS(ANDROID_NS, "name"))) mergeChild(application, c, null);
                }
            }
        }
        // Runs over the whole merged tree, including the elements copied from libraries.
        stripUnknown(root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    /** Adds a library element to parent, or merges its children into the element of the same name. */
    static void mergeChild(Element parent, Element libElement, Element before) {
        Document doc = parent.getOwnerDocument();
        // Matching uses the tag and android:name. An absent name reads as the empty string, so two
        // unnamed intent-filter elements under one parent count as the same element.
        String name = libElement.getAttributeNS(ANDROID_NS, "name");
        for (Element e : children(parent)) {
            if (e.getTagName().equals(libElement.getTagName()) && e.getAttributeNS(ANDROID_NS, "name").equals(name)) {
                // A matching element marked tools:node=remove swallows the library element
                // together with all its children.
                if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) return;
                // Otherwise the library element's children are merged recursively, one level down,
                // into the first match.
                for (Element c : children(libElement)) mergeChild(e, c, null);
                return;
            }
        }
        // importNode copies the library subtree into the app document, because a node from another
        // document cannot be inserted directly.
        Node copy = doc.importNode(libElement, true);
        if (before != null) parent.insertBefore(copy, before); else parent.appendChild(copy);
    }

    /**
     * Snapshot of an element's attributes, so stripUnknown can remove attributes while looping
     * over them.
     */
    static List<Attr> attrs(Element e) {
        List<Attr> list = new ArrayList<>();
        NamedNodeMap map = e.getAttributes();
        for (int i = 0; i < map.getLength(); i++) list.add((Attr) map.item(i));
        return list;
    }

    /** Drops tools:* attributes, tools:node="remove" elements and android:* attributes aapt does not know. */
    static void stripUnknown(Element e) {
        // Besides attributes in the tools namespace, this also removes the xmlns declaration bound
        // to the tools URI; an android attribute counts as unknown when frameworkAttrs lacks its
        // local name.
        for (Attr a : attrs(e)) {
            if (TOOLS_NS.equals(a.getNamespaceURI()) || (a.getName().startsWith("xmlns:") && TOOLS_NS.equals(a.getValue())))
                e.removeAttributeNode(a);
            else if (ANDROID_NS.equals(a.getNamespaceURI()) && !frameworkAttrs.contains(a.getLocalName()))
                e.removeAttributeNode(a);
        }
        for (Element c : children(e)) stripUnknown(c);
    }

    // ---------------------------------------------------------------- R classes from the symbol table

    static void writeRClasses(Path rTxt, List<Path> libs, Path outDir) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();   // "type name" -> "int ... line"
        for (String line : Files.readAllLines(rTxt)) {
            // Each line holds a type, a resource type, a name and a value, for example int string
            // title VALUE or int[] styleable Foo followed by a braces list; splitting into at most
            // four parts keeps that list whole.
            String[] p = line.split(" ", 4);
            if (p.length == 4) values.put(p[1] + " " + p[2], line);
        }
        // The app's R class gets every symbol in the table.
        writeR(APP_PACKAGE, values.keySet(), values, outDir);
        for (Path lib : libs) {
            Path libR = lib.resolve("R.txt");
            Path m = lib.resolve("AndroidManifest.xml");
            // A library gets its own R class only when it ships a non-empty R.txt and a manifest
            // whose package differs from the app package.
            if (!Files.exists(libR) || Files.size(libR) == 0 || !Files.exists(m)) continue;
            // The package is taken from the first package attribute found in the raw manifest
            // text.
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
            if (!pm.find() || pm.group(1).equals(APP_PACKAGE)) continue;
            Set<String> keys = new LinkedHashSet<>();
            for (String line : Files.readAllLines(libR)) {
                String[] p = line.split(" ", 4);
                // Keeps only symbols the library lists that are also present in the app table, and
                // their values come from the app table, so the library R fields carry the numbers
                // aapt assigned in this build.
                if (p.length == 4 && values.containsKey(p[1] + " " + p[2])) keys.add(p[1] + " " + p[2]);
            }
            writeR(pm.group(1), keys, values, outDir);
        }
    }

    /**
     * Groups the given keys by resource type into nested static classes, with types sorted by name
     * through the TreeMap and fields in key order; an int[] entry keeps its braces list as an
     * array initializer.
     */
    static void writeR(String pkg, Set<String> keys, Map<String, String> values, Path outDir) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : keys) {
            String[] p = values.get(key).split(" ", 4);
            String javaType = p[0].equals("int[]") ? "int[]" : "int";
            String value = p[0].equals("int[]") ? p[3] : p[3];
            types.computeIfAbsent(p[1], k -> new StringBuilder())
                    .append("        public static final ").append(javaType).append(' ').append(p[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("/* Generated by build/AndroidResources.java from aapt's symbol table. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            sb.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        sb.append("}\n");
        Path file = outDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        // The file is written only when its content differs, so an unchanged R.java keeps its
        // modification time.
        if (!Files.exists(file) || !Files.readString(file).equals(sb.toString())) Files.writeString(file, sb.toString());
    }
}
