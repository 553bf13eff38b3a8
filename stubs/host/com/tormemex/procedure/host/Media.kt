// Stands in for the backend's file storage: the covers, audio, documents and pages it serves, made in code.
package com.tormemex.procedure.host

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import kotlin.math.PI
import kotlin.math.sin

object Media {
    class File(val type: String, val bytes: ByteArray)

    fun file(path: String, article: (String) -> String?): File? {
        val name = path.substringAfterLast('/')
        val seed = name.hashCode()
        /**
         * Content comes from the name alone, so any name with a known folder and suffix is served.
         * Article pages are the exception, since they depend on the lesson lookup. Real file
         * storage only has the files that were put into it.
         */
        return when {
            path.startsWith("img/") && name.endsWith(".png") -> File("image/png", png(seed))
            path.startsWith("audio/") && name.endsWith(".wav") -> File("audio/wav", wav(seed))
            path.startsWith("doc/") && name.endsWith(".pdf") -> File("application/pdf", pdf(name.removeSuffix(".pdf")))
            path.startsWith("article/") && name.endsWith(".html") ->
                article(name.removeSuffix(".html"))?.let { File("text/html; charset=utf-8", page(name, it).toByteArray()) }
            path.startsWith("page/") && name.endsWith(".html") ->
                File("text/html; charset=utf-8", page(name, "<h1>${name.removeSuffix(".html")}</h1><p>Tormemex learning.</p>").toByteArray())
            else -> null
        }
    }

    fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body>$body</body></html>"

    /** 6 s of a quiet tone, 8 kHz mono 16-bit PCM; the pitch follows the file name. */
    fun wav(seed: Int, seconds: Int = 6): ByteArray {
        val rate = 8000
        val samples = rate * seconds
        val freq = 220 + Math.floorMod(seed, 440)
        val out = ByteArrayOutputStream()
        fun le32(v: Int) = (0..3).forEach { out.write((v shr (8 * it)) and 0xff) }
        fun le16(v: Int) = (0..1).forEach { out.write((v shr (8 * it)) and 0xff) }
        out.write("RIFF".toByteArray()); le32(36 + samples * 2); out.write("WAVEfmt ".toByteArray())
        le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
        out.write("data".toByteArray()); le32(samples * 2)
        for (i in 0 until samples) le16((sin(2 * PI * freq * i / rate) * 6000).toInt())
        return out.toByteArray()
    }

    /** A 96x96 single-colour PNG; the colour follows the file name. */
    fun png(seed: Int, size: Int = 96): ByteArray {
        val rgb = intArrayOf((seed shr 16) and 0xff, (seed shr 8) and 0xff, seed and 0xff).map { 64 + it / 2 }
        val raw = ByteArrayOutputStream()
        repeat(size) { raw.write(0); repeat(size) { rgb.forEach(raw::write) } }
        val deflater = Deflater().apply { setInput(raw.toByteArray()); finish() }
        val z = ByteArrayOutputStream()
        val buf = ByteArray(8192)
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf))
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size); data.write(type.toByteArray()); data.write(body)
            data.writeInt(CRC32().apply { update(type.toByteArray()); update(body) }.value.toInt())
        }
        val ihdr = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(size); writeInt(size); write(byteArrayOf(8, 2, 0, 0, 0)) } }
        chunk("IHDR", ihdr.toByteArray()); chunk("IDAT", z.toByteArray()); chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** A one-page PDF carrying the file's name as its text. */
    fun pdf(title: String): ByteArray {
        val text = title.replace(Regex("[()\\\\]"), " ")
        val stream = "BT /F1 18 Tf 40 780 Td ($text) Tj ET"
        val objs = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
            "<< /Length ${stream.length} >>\nstream\n$stream\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val sb = StringBuilder("%PDF-1.4\n")
        val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return sb.toString().toByteArray(Charsets.ISO_8859_1)
    }
}
