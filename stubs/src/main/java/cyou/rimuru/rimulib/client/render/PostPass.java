package cyou.rimuru.rimulib.client.render;

import java.util.function.Consumer;

/**
 * Replacement for rimulib's post-processing pass: the name of the screen program to run and the callback that sets
 * its uniforms when it runs.
 */
public record PostPass(String program, Consumer<Uniforms> setup) {
}
