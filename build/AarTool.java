/*
 * main reads two path lists of AAR files, unpacks each into a numbered folder under target/aar and
 * merges its jars into a class output, leaving empty marker files so that a rerun skips finished
 * work. It then runs aapt once, with the app's res folder first and each non-empty res folder of
 * the main AARs after it. writeLibraryR indexes the R.txt that aapt writes by type and name, and
 * looks up each library symbol there. Test-only AARs supply classes but no resources and no R
 * class.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unpacks the AARs that Maven resolved (classes into target/classes or, for
 * test-only ones, target/test-classes), runs aapt once over the app's and the AARs'
 * resources, and writes an R class for each library package from the app's final ids.
 * Arguments: project dir, target dir, framework-res.apk.
 */
public class AarTool {

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path aarDir = target.resolve("aar"), gen = target.resolve("generated-sources/r");
        List<String> main = readList(aarDir.resolve("main.txt"));
        List<String> test = readList(aarDir.resolve("test.txt"));
        List<Path> unpacked = new ArrayList<>();
        // One counter serves both loops, so folder names stay unique: main AARs a and b and a
        // test-only c give 0-a, 1-b and 2-c.
        int i = 0;
        for (String aar : main) unpacked.add(unpack(Paths.get(aar), aarDir.resolve((i++) + "-" + name(aar)), target.resolve("classes")));
        for (String aar : test) {
            // An AAR in both lists is already in target/classes, so it is neither unpacked again
            // nor copied into test-classes.
            if (!main.contains(aar)) unpack(Paths.get(aar), aarDir.resolve((i++) + "-" + name(aar)), target.resolve("test-classes"));
        }

        // In aapt, -m writes R.java into package folders under -J, --extra-packages writes a
        // second R for the library's own package, and --output-text-symbols writes the R.txt read
        // below.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
                "--output-text-symbols", target.toString(), "--extra-packages", "com.calnovik.baselib",
                "-S", base.resolve("src/main/res").toString()));
        for (Path dir : unpacked) {
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && res.toFile().list().length > 0) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        Files.createDirectories(gen);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build here, so that run writes no library R class.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps "type name", e.g. "id title", to the whole R.txt line, so the library pass can take
        // the app's value.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            // The limit of 4 keeps an array value such as "{ 0x1, 0x2 }" in one field.
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], line);
        }
        for (Path dir : unpacked) writeLibraryR(dir, ids, gen);
    }

    static List<String> readList(Path file) throws IOException {
        if (!Files.exists(file)) return Collections.emptyList();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
        // Paths are split on the platform path separator, ':' on Unix and ';' on Windows; trim
        // drops a trailing line end from the last path.
        return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split(File.pathSeparator));
    }

    static String name(String path) {
        return Paths.get(path).getFileName().toString().replace(".aar", "");
    }

    /** Unzips an AAR once and copies its classes.jar and libs/*.jar content into classes. */
    static Path unpack(Path aar, Path dir, Path classes) throws IOException {
        // The marker is written only after a full unzip, so an interrupted unzip is done again on
        // the next run.
        Path done = dir.resolve(".unpacked");
        if (!Files.exists(done)) {
            unzip(Files.newInputStream(aar), dir);
            Files.write(done, new byte[0]);
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                for (Path jar : s) jars.add(jar);
            }
        }
        for (Path jar : jars) {
            // There is one marker per unpack folder and jar, e.g. .aar-0-foo-classes.jar, kept
            // inside the class folder, so cleaning that folder makes every jar be copied again.
            Path marker = classes.resolve(".aar-" + dir.getFileName() + "-" + jar.getFileName());
            if (Files.exists(marker)) continue;
            unzip(Files.newInputStream(jar), classes);
            Files.write(marker, new byte[0]);
        }
        return dir;
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().startsWith("META-INF/")) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry such as ../x that normalizes to a path outside the target folder aborts
                // the unzip.
                if (!out.startsWith(to.normalize())) throw new IOException("Zip entry outside target directory: " + e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Writes package.R with the AAR's own symbols and the app's final values. */
    static void writeLibraryR(Path dir, Map<String, String> ids, Path gen) throws IOException {
        Path rTxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
        // An AAR with no R.txt, an empty R.txt or no manifest gets no R class.
        if (!Files.exists(rTxt) || Files.size(rTxt) == 0 || !Files.exists(manifest)) return;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        if (!m.find()) return;
        String pkg = m.group(1);
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String app = ids.get(f[1] + " " + f[2]);
            if (app == null) continue;
            // The value comes from the app's line, so library code sees the ids that aapt assigned
            // for the whole app; library symbols missing from the app's R.txt are dropped.
            String value = app.split(" ", 4)[3];
            StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
            // Array values lose the spaces inside the braces: "{ 0x1, 0x2 }" becomes "{0x1, 0x2}".
            if (f[0].equals("int[]")) {
                sb.append("        public static final int[] ").append(f[2]).append(" = ")
                        .append(value.replace(" }", "}").replace("{ ", "{")).append(";\n");
            } else {
                sb.append("        public static final int ").append(f[2]).append(" = ").append(value).append(";\n");
            }
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        // E.g. package com.foo is written to com/foo/R.java under the generated sources folder.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.write(out, src.toString().getBytes(StandardCharsets.UTF_8));
    }
}
