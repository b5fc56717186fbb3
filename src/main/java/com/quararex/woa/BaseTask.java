package com.quararex.woa;

public abstract class BaseTask {

}
