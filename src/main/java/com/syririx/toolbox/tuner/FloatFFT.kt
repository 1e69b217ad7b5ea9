package com.syririx.toolbox.tuner

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Forward FFT of n real values, in place, X[k] = sum of x[j] * e^(-2πijk/n).
 * Radix-2 when n is a power of two, a plain DFT otherwise.
 * Packed output: a[0] = Re X[0]; for even n a[1] = Re X[n/2], for odd n a[1] = Im X[(n-1)/2] and
 * a[n-1] = Re X[(n-1)/2]; a[2k] = Re X[k], a[2k+1] = Im X[k] for the other k below n/2.
 */
class FloatFFT(private val n: Int) {

    private val re = DoubleArray(n)
    private val im = DoubleArray(n)
    private val cosTable = DoubleArray(n) { cos(-2 * PI * it / n) }
    private val sinTable = DoubleArray(n) { sin(-2 * PI * it / n) }
    private val powerOfTwo = n > 0 && n and (n - 1) == 0

    fun realForward(a: FloatArray) {
        if (n < 2) return
        for (i in 0 until n) {
            re[i] = a[i].toDouble()
            im[i] = 0.0
        }
        if (powerOfTwo) radix2() else dft()
        a[0] = re[0].toFloat()
        val half = n / 2
        if (n % 2 == 0) {
            a[1] = re[half].toFloat()
        } else {
            a[1] = im[half].toFloat()
            a[n - 1] = re[half].toFloat()
        }
        for (k in 1 until half) {
            a[2 * k] = re[k].toFloat()
            a[2 * k + 1] = im[k].toFloat()
        }
    }

    private fun radix2() {
        // Bit-reversal permutation
        var j = 0
        for (i in 1 until n) {
            var bit = n shr 1
            while (j and bit != 0) {
                j = j xor bit
                bit = bit shr 1
            }
            j = j xor bit
            if (i < j) {
                var t = re[i]; re[i] = re[j]; re[j] = t
                t = im[i]; im[i] = im[j]; im[j] = t
            }
        }
        var length = 2
        while (length <= n) {
            val step = n / length
            for (start in 0 until n step length) {
                for (k in 0 until length / 2) {
                    val wr = cosTable[k * step]
                    val wi = sinTable[k * step]
                    val p = start + k
                    val q = p + length / 2
                    val tr = re[q] * wr - im[q] * wi
                    val ti = re[q] * wi + im[q] * wr
                    re[q] = re[p] - tr
                    im[q] = im[p] - ti
                    re[p] += tr
                    im[p] += ti
                }
            }
            length = length shl 1
        }
    }

    private fun dft() {
        val input = re.copyOf()
        for (k in 0..n / 2) {
            var sumRe = 0.0
            var sumIm = 0.0
            for (j in 0 until n) {
                val w = (j.toLong() * k % n).toInt()
                sumRe += input[j] * cosTable[w]
                sumIm += input[j] * sinTable[w]
            }
            re[k] = sumRe
            im[k] = sumIm
        }
    }
}
