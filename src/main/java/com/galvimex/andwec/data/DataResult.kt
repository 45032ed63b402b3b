/*
 * Pairs a worker's result bundle with the worker type that produced it.
 */
package com.galvimex.andwec.data

import android.os.Bundle

class DataResult(val workerType: DataService.WORKER_TYPE, val result: Bundle?)
