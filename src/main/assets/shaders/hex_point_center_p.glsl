#ifdef GL_ES
precision mediump float;
#endif
uniform vec2 u_windowSize;
uniform float u_brightness;
uniform sampler2D u_texture0; // the first pass

void main() {
	gl_FragColor = vec4(texture2D(u_texture0, gl_FragCoord.xy / u_windowSize).rgb * u_brightness, 1.0);
}
