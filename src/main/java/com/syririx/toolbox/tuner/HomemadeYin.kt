/*
 * Squares the samples and builds their running sum with cumSum, after capping t_max at the sample
 * count. It then works out a window length of (N + tMax) / 32 and passes x to realForward of a
 * FloatFFT built with 4096, returning nothing.
 */
package com.syririx.toolbox.tuner

import kotlin.math.min

class HomemadeYin {

    fun differenceFunction(x: FloatArray, index: Int, t_max: Int) {
        val fft = FloatFFT(4096)
        val N = x.size
        val tMax = min(N, t_max)
        val squares = FloatArray(x.size)
        x.forEachIndexed{i, v ->
            squares[i] = v * v
        }
        val c = cumSum(squares)
        val w_t = (N + tMax) / 32
        fft.realForward(x)

    }

    private fun cumSum(x: FloatArray): FloatArray {
        var sum = 0f
        val res = FloatArray(x.size)
        x.forEachIndexed { i, v ->
            sum += v
            res[i] = sum
        }
        return res
    }

}
