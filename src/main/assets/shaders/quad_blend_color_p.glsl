#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 u_color;
uniform float u_alpha;
uniform float u_brightness;
uniform sampler2D u_texture0;
varying vec2 v_texCoord;

void main() {
	vec4 c = texture2D(u_texture0, v_texCoord);
	// Straight alpha: drawn with GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA.
	gl_FragColor = vec4(mix(c.rgb, u_color.rgb, u_color.a) * u_brightness, c.a * u_alpha);
}
