#ifdef GL_ES
precision mediump float;
#endif
uniform float u_brightness;
uniform sampler2D u_texture0; // move tile page
uniform sampler2D u_texture1; // fog page
uniform sampler2D u_texture2; // terrain blend page
varying vec2 v_move;
varying vec2 v_fog;
varying vec2 v_blend;

void main() {
	vec4 move = texture2D(u_texture0, v_move);
	vec4 fog = texture2D(u_texture1, v_fog);
	// Fog fades toward visible neighbours.
	float a = fog.a * texture2D(u_texture2, v_blend).a;
	vec4 c = vec4(fog.rgb * a, a) + vec4(move.rgb * move.a, move.a) * (1.0 - a);
	gl_FragColor = vec4(c.rgb * u_brightness, c.a);
}
