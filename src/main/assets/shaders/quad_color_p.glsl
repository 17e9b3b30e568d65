#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 u_color;
uniform float u_alpha;
uniform float u_brightness;

void main() {
	gl_FragColor = vec4(u_color.rgb * u_brightness, u_color.a * u_alpha);
}
