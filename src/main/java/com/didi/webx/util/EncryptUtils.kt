/*
 * Hashing and symmetric encryption helpers built on the JDK's MessageDigest and Cipher. Encryption
 * runs bytes through runCipher with a fixed built-in key and hex-encodes the result in uppercase.
 * Decryption reverses this by parsing the hex back to bytes and decoding the plaintext as UTF-8.
 * sha256Bucket maps an id to a bucket below 1000 from the first four bytes of its SHA-256 digest,
 * passing through sha256Ints, bytesToIntArray and bytesToInt. Cipher failures are logged and
 * surface as null, while empty input gives an empty string or null depending on the entry point.
 */
package com.didi.webx.util

import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlin.experimental.and

private const val aesAlgorithm = "AES"
private const val desAlgorithm = "DES"

/**
 * 将字节转化成int数组
 * @param bs ByteArray
 * @return IntArray
 */
private fun bytesToIntArray(bs: ByteArray): IntArray {
    // Sized for a 32-byte SHA-256 digest, with unused slots left at 0. The and with 0xff as a Byte
    // leaves the byte unchanged, so values at or above 0x80 become negative ints here and are
    // masked again in bytesToInt.
    val buf = IntArray(32)
    for (j in bs.indices) {
        var i = bs[j] and 0xff.toByte()
        buf[j] = i.toInt()
    }
    return buf
}
/**
 * 位运算，sha256中使用到了
 * @param bytes IntArray
 * @return Int
 */
fun bytesToInt(bytes: IntArray): Int {
    // Infix calls group left to right, so each term is (entry and 0xFF) shifted; entries 0 to 3
    // form a big-endian Int, e.g. 0x00, 0x00, 0x04, 0xD2 gives 1234.
    return (bytes[3] and 0xFF) or
            (bytes[2] and 0xFF shl 8) or
            (bytes[1] and 0xFF shl 16) or
            (bytes[0] and 0xFF shl 24)
}

/**
 * 解密数据AES形式
 * 1.hex string to bytes
 * 2.run cipher to get original string
 * @param data String
 * @return String?
 */
@ExperimentalStdlibApi
fun decryptAes(data: String): String? {
    // Non-hex characters make parseInt throw NumberFormatException, which is not caught here; an
    // empty string gives null bytes, so the result is null.
    val bytes = data.hexToBytes()
    val res = runCipher(bytes, aesAlgorithm, false)?.decodeToString()

    LogUtils.logInfo("--> decryptAES :$res")

    return res
}

/**
 * The bytes are read as the UTF-8 text of a hex string, not as raw ciphertext.
 */
@ExperimentalStdlibApi
fun decryptAesBytes(data: ByteArray): String? = decryptAes(data.decodeToString())

/**
 * 解密数据DES形式
 * 1.hex string to bytes
 * 2.run cipher to get original string
 * @param data String?
 * @return String?
 */
@ExperimentalStdlibApi
fun decryptDes(data: String?): String? {
    // Unlike decryptAes, null or empty input returns an empty string instead of null.
    if (data.isNullOrEmpty()) return ""
    val bytes = data.hexToBytes()
    val res = runCipher(bytes, desAlgorithm, false)?.decodeToString()

    LogUtils.logInfo("--> decryptDES :$res")

    return res
}

/**
 * A null receiver reaches decryptDes as null and so returns an empty string.
 */
@ExperimentalStdlibApi
fun ByteArray?.decryptDesBytes(): String? = decryptDes(this?.decodeToString())

/**
 * 加密数据AES形式
 * 1.run cipher to get result bytes
 * 2.bytes to hex string
 * @param data String?
 * @return String?
 */
fun encryptAes(data: String?): String? {
    val result = data?.toByteArray()
    return encryptAesBytes(result)
}

fun encryptAesBytes(result: ByteArray?): String? {
    // Null and empty input both return an empty string before any cipher work, while a cipher
    // failure returns null, so callers see three distinct outcomes.
    if (result == null || result.isEmpty()) return ""
    val encryptedBytes = runCipher(result, aesAlgorithm)

    LogUtils.logInfo("--> encryptAES : $encryptedBytes")

    // Output is uppercase hex, two characters per byte, which hexToBytes parses back for
    // decryptAes.
    return encryptedBytes?.toHexString()
}

/**
 * 加密数据DES形式
 * 1.run cipher to get result bytes
 * 2.bytes to hex string
 * @param data String?
 * @return String?
 */
fun encryptDes(data: String?): String? {
    val result = data?.toByteArray()
    return encryptDesBytes(result)
}

fun encryptDesBytes(result: ByteArray?): String? {
    // Same contract as encryptAesBytes, taking the DES key path in runCipher.
    if (result == null || result.isEmpty()) return ""
    val encryptedBytes = runCipher(result, desAlgorithm)

    LogUtils.logInfo("--> encryptDES : $encryptedBytes")

    return encryptedBytes?.toHexString()
}

/**
 * 根据字符串的sha256值，计算在bucket中的位置
 * @param mobileId String?
 * @return Int
 */
fun sha256Bucket(mobileId: String?): Int {
    // Null or empty ids get 1000, one past the hashed range, so they stay apart from real buckets.
    // Example: a digest starting 00 00 04 D2 gives 1234 % 1000 = 234.
    if (mobileId.isNullOrEmpty()) return 1000
    return Math.abs(bytesToInt(sha256Ints(mobileId))) % 1000
}

@Suppress("FunctionName")
private fun printSampleBucket() {
    // Prints the bucket for a fixed sample id; main below lets this run as a plain JVM entry
    // point.
    println("--> " + sha256Bucket("ff5288817fba4d978c6a143463ccfe1e"))
}

fun main() {
    printSampleBucket()
}


/**
 * 求当前串的md5哈希值，由于md5不具备逆向计算的特征，所以认为只有encode而没有decode
 * @param content String 需要加密的数据
 * @return String MD5计算之后得到的字符串
 */
fun md5Hex(content: String): String {
    val algorithm = "MD5"
    val md = MessageDigest.getInstance(algorithm)
    val byteArray = md.digest(content.toByteArray())
    val sb = StringBuilder(2 * byteArray.size)
    for (b in byteArray) {
        // toHexString of a negative byte's Int gives eight characters such as ffffffab, and taking
        // the last two keeps only the byte; the "0" prefix pads single digits, e.g. 5 becomes
        // "05". The result is lowercase.
        var hexString = Integer.toHexString(b.toInt())
        if (b < 0x10) hexString = "0$hexString"
        sb.append(hexString.substring(hexString.length - 2))
    }
    return sb.toString()
}

/**
 * 字节数组转十六进制串
 * @receiver ByteArray
 * @return String
 */
private fun ByteArray.toHexString(): String {

    val builder = StringBuilder()

    for (b in this) {
        // Masking with 0xFF avoids the sign-extended form, so 0x0A becomes "a", is padded to "0a"
        // and is then uppercased to "0A".
        var hex: String = Integer.toHexString(b.toInt() and 0xFF)
        if (hex.length == 1) {
            hex = "0$hex"
        }
        builder.append(hex.toUpperCase(Locale.ROOT))
    }

    return builder.toString()
}

/**
 * 十六进制串转字符数组
 * @receiver String
 * @return ByteArray?
 */
private fun String.hexToBytes(): ByteArray? {

    //===================================扩展函数，只适用于String类对象===================================

    if (this.isEmpty()) return null
    // Odd-length input drops its last character, since the loop covers length / 2 pairs. Example:
    // "7F" gives 7 * 16 + 15 = 127, and "FF" gives 255, which is stored as -1.
    val byteArray = ByteArray(this.length / 2)
    for (i in 0 until this.length / 2) {
        val high = Integer.parseInt(this.substring(i * 2, i * 2 + 1), 16)
        val low = Integer.parseInt(this.substring(i * 2 + 1, i * 2 + 2), 16)
        byteArray[i] = (high * 16 + low).toByte()
    }
    return byteArray
}

/**
 * 哈希累积，生成用来装int数组
 * @param str String
 * @return IntArray
 */
fun sha256Ints(str: String): IntArray {

    // If SHA-256 is unavailable, this zero-filled buffer is returned, which bytesToInt turns into
    // bucket 0.
    var buf = IntArray(32)
    try {
        val md = MessageDigest.getInstance("SHA-256")
        md.update(str.toByteArray(StandardCharsets.UTF_8))
        buf = bytesToIntArray(md.digest())
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
    }
    return buf
}


private fun runCipher(data: ByteArray?, algorithm: String, encrypt: Boolean = true): ByteArray? {

    // Null or empty data returns null before any key or cipher is created.
    if (data == null || data.isEmpty()) return null

    return try {
        // The same 16-byte string serves both algorithms: SecretKeySpec uses all 16 bytes for
        // AES-128, while DESKeySpec reads only the first 8.
        val cipherKey = "1234567890123456"

        val key: SecretKey = if (desAlgorithm == algorithm) {
            val spec = DESKeySpec(cipherKey.toByteArray())
            val keyFactory: SecretKeyFactory = SecretKeyFactory.getInstance(algorithm)
            keyFactory.generateSecret(spec)
        } else {
            SecretKeySpec(cipherKey.toByteArray(), algorithm)
        }
        // Only the algorithm name is given, so the provider's default mode and padding apply, and
        // encryption and decryption rely on the same defaults to round-trip.
        val cipher = Cipher.getInstance(algorithm)

        cipher.init(if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, key)
        cipher.doFinal(data)
    } catch (e: Exception) {
        LogUtils.logError("--> e$e");
        null
    }
}
