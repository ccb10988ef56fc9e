// App logic of the built-in mini program.
var app = { launched: true };
