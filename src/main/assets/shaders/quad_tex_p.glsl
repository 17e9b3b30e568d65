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
	vec3 rgb = mix(c.rgb, u_color.rgb, u_color.a) * u_brightness;
	float a = c.a * u_alpha;
	// Premultiplied: units and indicators are drawn with GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
	gl_FragColor = vec4(rgb * a, a);
}
